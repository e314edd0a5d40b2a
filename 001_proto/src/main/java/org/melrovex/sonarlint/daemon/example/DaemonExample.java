/*
 * Runs both daemon gRPC services on one in-process server and calls each RPC once through blocking
 * stubs, printing every answer as one line of text. StandaloneService and ConnectedService share
 * the static helpers: unary methods answer through reply, both Analyze methods through sendIssues,
 * and both GetRuleDetails through ruleDetails, so the two services answer alike except for storage
 * state and logs. Only ConnectedService keeps state, a storage state that Update moves from
 * NEVER_UPDATED to UPDATED; main calls GetState before and after Update to show that change. The
 * channel and server are shut down in a finally block whatever the calls throw.
 */
package org.melrovex.sonarlint.daemon.example;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;
import org.melrovex.sonarlint.daemon.proto.ConnectedSonarLintGrpc;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.Issue;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.RuleDetails;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.RuleKey;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.StorageState;
import org.melrovex.sonarlint.daemon.proto.StandaloneSonarLintGrpc;

/**
 * Does the part of whoever serves the daemon: serves both services in-process, calls each RPC
 * once through the stubs and prints what comes back.
 */
public class DaemonExample {

  /**
   * Serves as the answer of calls that return nothing and as the request of calls that take
   * nothing; protobuf default instances are immutable, so one instance serves every call.
   */
  private static final SonarlintDaemon.Void VOID = SonarlintDaemon.Void.getDefaultInstance();

  /** Serves the standalone service; every answer is computed from its request. */
  public static class StandaloneService extends StandaloneSonarLintGrpc.StandaloneSonarLintImplBase {
    /**
     * Ignores the configuration and confirms at once with the empty message.
     */
    @Override
    public void start(SonarlintDaemon.StandaloneConfiguration request, StreamObserver<SonarlintDaemon.Void> responseObserver) {
      reply(responseObserver, VOID);
    }

    /**
     * Both the base dir and the file list come from the request; one issue is streamed per file,
     * then the stream completes.
     */
    @Override
    public void analyze(SonarlintDaemon.AnalysisReq request, StreamObserver<Issue> responseObserver) {
      sendIssues(request.getBaseDir(), request.getFileList(), responseObserver);
    }

    @Override
    public void streamLogs(SonarlintDaemon.Void request, StreamObserver<SonarlintDaemon.LogEvent> responseObserver) {
      // Streams a fixed pair of events, INFO then DEBUG, in that order; the test checks exactly
      // this order.
      for (var level : List.of("INFO", "DEBUG")) {
        responseObserver.onNext(SonarlintDaemon.LogEvent.newBuilder().setLevel(level).setText(level + " log of the daemon").build());
      }
      // Completing ends the server stream, which is what lets a blocking client's iterator stop.
      responseObserver.onCompleted();
    }

    @Override
    public void getRuleDetails(RuleKey request, StreamObserver<RuleDetails> responseObserver) {
      reply(responseObserver, ruleDetails(request));
    }
  }

  /** Serves the connected service, StreamLogs aside, which answers UNIMPLEMENTED. */
  public static class ConnectedService extends ConnectedSonarLintGrpc.ConnectedSonarLintImplBase {
    /**
     * Shared by every call made to this instance, and gRPC may run those calls on different
     * threads. Starts NEVER_UPDATED, and only Update changes it, never back.
     */
    private final AtomicReference<StorageState.State> state = new AtomicReference<>(StorageState.State.NEVER_UPDATED);

    @Override
    public void start(SonarlintDaemon.ConnectedConfiguration request, StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // Accepts any storage id and leaves the storage state untouched.
      reply(responseObserver, VOID);
    }

    @Override
    public void analyze(SonarlintDaemon.ConnectedAnalysisReq request, StreamObserver<Issue> responseObserver) {
      // The module key of the request plays no part in the issues.
      sendIssues(request.getBaseDir(), request.getFileList(), responseObserver);
    }

    @Override
    public void update(SonarlintDaemon.ServerConfig request, StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // Set before replying, so a GetState sent after Update has returned sees UPDATED.
      state.set(StorageState.State.UPDATED);
      reply(responseObserver, VOID);
    }

    @Override
    public void updateModule(SonarlintDaemon.ModuleUpdateReq request, StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // Leaves the storage state as it is.
      reply(responseObserver, VOID);
    }

    @Override
    public void getState(SonarlintDaemon.Void request, StreamObserver<StorageState> responseObserver) {
      // Reads the state at the moment of the call: NEVER_UPDATED before any Update, UPDATED after
      // one.
      reply(responseObserver, StorageState.newBuilder().setState(state.get()).build());
    }

    @Override
    public void getRuleDetails(RuleKey request, StreamObserver<RuleDetails> responseObserver) {
      reply(responseObserver, ruleDetails(request));
    }
  }

  /**
   * Completes a unary call with exactly one onNext and then onCompleted; the unary client waits
   * for both, and gRPC does not accept a further onNext after onCompleted.
   */
  private static <T> void reply(StreamObserver<T> responseObserver, T response) {
    responseObserver.onNext(response);
    responseObserver.onCompleted();
  }

  /** One issue on the first line of each file. */
  private static void sendIssues(String baseDir, List<String> files, StreamObserver<Issue> responseObserver) {
    // An empty file list yields no issues, only completion. Paths join with one slash, so base
    // /src and file a.c give /src/a.c.
    for (var file : files) {
      responseObserver.onNext(Issue.newBuilder().setRuleKey("example:S1").setMessage("Issue in " + file)
        .setSeverity("MAJOR").setFilePath(baseDir + "/" + file).setStartLine(1).setEndLine(1).build());
    }
    responseObserver.onCompleted();
  }

  private static RuleDetails ruleDetails(RuleKey key) {
    // The language is the part of the key before the first colon: c:S100 gives c and java:S200
    // gives java. With no colon, indexOf returns -1, Math.max clamps it to 0, and the language is
    // empty instead of substring throwing.
    var language = key.getKey().substring(0, Math.max(0, key.getKey().indexOf(':')));
    return RuleDetails.newBuilder().setKey(key.getKey()).setName("Rule " + key.getKey()).setLanguage(language)
      .setSeverity("MAJOR").setHtmlDescription("<p>Description of " + key.getKey() + "</p>").build();
  }

  /**
   * shortDebugString prints the set fields on one line, so a message with no set fields, such as
   * the empty answer, prints as {}.
   */
  private static void print(String call, MessageOrBuilder answer) {
    System.out.println(call + ": {" + TextFormat.printer().shortDebugString(answer) + "}");
  }

  public static void main(String[] args) throws Exception {
    // A unique generated name, so this server cannot clash with another in-process server in the
    // same JVM.
    String name = InProcessServerBuilder.generateName();
    // Both services share one server and one channel; gRPC routes each call by its service name.
    Server server = InProcessServerBuilder.forName(name).addService(new StandaloneService()).addService(new ConnectedService()).build().start();
    ManagedChannel channel = InProcessChannelBuilder.forName(name).build();
    try {
      var standalone = StandaloneSonarLintGrpc.newBlockingStub(channel);
      print("standalone Start", standalone.start(SonarlintDaemon.StandaloneConfiguration.newBuilder().setHomePath("/home").build()));
      // For a server stream the blocking stub returns an iterator; forEachRemaining takes issues
      // as they arrive and ends when the server completes.
      standalone.analyze(SonarlintDaemon.AnalysisReq.newBuilder().setBaseDir("/src").addFile("a.c").addFile("b.c").build())
        .forEachRemaining(issue -> print("standalone Analyze", issue));
      standalone.streamLogs(VOID).forEachRemaining(log -> print("standalone StreamLogs", log));
      print("standalone GetRuleDetails", standalone.getRuleDetails(RuleKey.newBuilder().setKey("c:S100").build()));

      var connected = ConnectedSonarLintGrpc.newBlockingStub(channel);
      var serverConfig = SonarlintDaemon.ServerConfig.newBuilder().setHostUrl("http://localhost:9000").setToken("token").build();
      print("connected Start", connected.start(SonarlintDaemon.ConnectedConfiguration.newBuilder().setStorageId("local").build()));
      // GetState is called on both sides of Update, so it prints NEVER_UPDATED first and UPDATED
      // second.
      print("connected GetState", connected.getState(VOID));
      print("connected Update", connected.update(serverConfig));
      print("connected GetState", connected.getState(VOID));
      print("connected UpdateModule", connected.updateModule(SonarlintDaemon.ModuleUpdateReq.newBuilder().setModuleKey("app").setServerConfig(serverConfig).build()));
      connected.analyze(SonarlintDaemon.ConnectedAnalysisReq.newBuilder().setBaseDir("/src").addFile("c.c").setModuleKey("app").build())
        .forEachRemaining(issue -> print("connected Analyze", issue));
      print("connected GetRuleDetails", connected.getRuleDetails(RuleKey.newBuilder().setKey("java:S200").build()));
      try {
        // ConnectedService does not override StreamLogs, so the base class answers UNIMPLEMENTED.
        // The blocking iterator raises that as StatusRuntimeException only when hasNext pulls the
        // first result.
        connected.streamLogs(VOID).hasNext();
      } catch (StatusRuntimeException e) {
        System.out.println("connected StreamLogs: " + e.getStatus());
      }
    } finally {
      // shutdownNow cancels calls still running instead of waiting for them; the channel goes
      // first, then the server.
      channel.shutdownNow();
      server.shutdownNow();
    }
  }
}
