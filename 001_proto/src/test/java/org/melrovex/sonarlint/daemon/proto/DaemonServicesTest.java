/*
 * Checks both example services through each kind of generated stub (blocking, async and future),
 * and checks that methods a service leaves unimplemented fail with UNIMPLEMENTED. Each test gets a
 * fresh in-process server and channel from serve, torn down by stop, so the connected service's
 * storage state starts as NEVER_UPDATED in every test. Streaming calls made with the async stub
 * are gathered by Collector, and the test waits on the future that Collector completes.
 */
package org.melrovex.sonarlint.daemon.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.melrovex.sonarlint.daemon.example.DaemonExample;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.Issue;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.LogEvent;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.RuleKey;
import org.melrovex.sonarlint.daemon.proto.SonarlintDaemon.StorageState;

class DaemonServicesTest {

  private static final SonarlintDaemon.Void VOID = SonarlintDaemon.Void.getDefaultInstance();
  /**
   * The services derive the language c from this key, the part before the colon.
   */
  private static final RuleKey RULE = RuleKey.newBuilder().setKey("c:S100").build();

  private Server server;
  private ManagedChannel channel;

  @BeforeEach
  void serve() throws Exception {
    // A new unique name for each test keeps the servers of different tests apart.
    var name = InProcessServerBuilder.generateName();
    server = InProcessServerBuilder.forName(name)
      .addService(new DaemonExample.StandaloneService())
      .addService(new DaemonExample.ConnectedService())
      .build().start();
    channel = InProcessChannelBuilder.forName(name).build();
  }

  @AfterEach
  void stop() {
    // Does not await termination; calls still open are cancelled.
    channel.shutdownNow();
    server.shutdownNow();
  }

  /** Collects what a streaming call yields, and completes once the call completed. */
  private static final class Collector<T> implements StreamObserver<T> {
    /**
     * Filled on gRPC's callback thread and read only after done completes, which makes those
     * writes visible to the waiting test thread.
     */
    private final List<T> received = new ArrayList<>();
    private final CompletableFuture<List<T>> done = new CompletableFuture<>();

    @Override
    public void onNext(T value) {
      received.add(value);
    }

    @Override
    public void onError(Throwable t) {
      // A failed call completes the future exceptionally, so await throws an ExecutionException
      // whose cause carries the gRPC status.
      done.completeExceptionally(t);
    }

    @Override
    public void onCompleted() {
      done.complete(received);
    }

    List<T> await() throws Exception {
      // Waits at most ten seconds, so a stream that never completes fails with TimeoutException
      // instead of hanging the test.
      return done.get(10, TimeUnit.SECONDS);
    }
  }

  @Test
  void standaloneServiceAnswersThroughEachStub() throws Exception {
    var blocking = StandaloneSonarLintGrpc.newBlockingStub(channel);
    assertEquals(VOID, blocking.start(SonarlintDaemon.StandaloneConfiguration.newBuilder().setHomePath("/home").build()));
    var issues = new ArrayList<Issue>();
    // The blocking iterator ends only once the server completes, so issues holds every issue when
    // the assertion runs.
    blocking.analyze(SonarlintDaemon.AnalysisReq.newBuilder().setBaseDir("/src").addFile("a.c").addFile("b.c").build())
      .forEachRemaining(issues::add);
    assertEquals(List.of("/src/a.c", "/src/b.c"), issues.stream().map(Issue::getFilePath).toList());

    var logs = new Collector<LogEvent>();
    // The async stub returns at once; results arrive on the Collector, and await blocks until the
    // stream completes.
    StandaloneSonarLintGrpc.newStub(channel).streamLogs(VOID, logs);
    assertEquals(List.of("INFO", "DEBUG"), logs.await().stream().map(LogEvent::getLevel).toList());

    var future = StandaloneSonarLintGrpc.newFutureStub(channel);
    // get blocks for up to ten seconds for the unary answer of the future stub.
    assertEquals("c", future.getRuleDetails(RULE).get(10, TimeUnit.SECONDS).getLanguage());
  }

  @Test
  void connectedServiceAnswersThroughEachStub() throws Exception {
    var blocking = ConnectedSonarLintGrpc.newBlockingStub(channel);
    var future = ConnectedSonarLintGrpc.newFutureStub(channel);
    var serverConfig = SonarlintDaemon.ServerConfig.newBuilder().setHostUrl("http://localhost:9000").build();
    assertEquals(VOID, blocking.start(SonarlintDaemon.ConnectedConfiguration.newBuilder().setStorageId("local").build()));
    // Read before Update, so this must be the initial state of the fresh service instance.
    assertEquals(StorageState.State.NEVER_UPDATED, blocking.getState(VOID).getState());
    // Waiting on get makes sure the state is set before the GetState call below runs.
    assertEquals(VOID, future.update(serverConfig).get(10, TimeUnit.SECONDS));
    assertEquals(StorageState.State.UPDATED, future.getState(VOID).get(10, TimeUnit.SECONDS).getState());
    assertEquals(VOID, blocking.updateModule(SonarlintDaemon.ModuleUpdateReq.newBuilder().setModuleKey("app").setServerConfig(serverConfig).build()));
    assertEquals("c:S100", blocking.getRuleDetails(RULE).getKey());

    var issues = new Collector<Issue>();
    ConnectedSonarLintGrpc.newStub(channel)
      .analyze(SonarlintDaemon.ConnectedAnalysisReq.newBuilder().setBaseDir("/src").addFile("a.c").addFile("b.c").setModuleKey("app").build(), issues);
    // One issue per file, in the order the files were given.
    assertEquals(List.of("Issue in a.c", "Issue in b.c"), issues.await().stream().map(Issue::getMessage).toList());
  }

  @Test
  void methodsNotOverriddenAnswerUnimplemented() throws Exception {
    var streamLogs = new Collector<LogEvent>();
    ConnectedSonarLintGrpc.newStub(channel).streamLogs(VOID, streamLogs);
    // Catches Exception because await wraps the failure in an ExecutionException;
    // Status.fromThrowable follows the cause chain to find the status.
    var failure = assertThrows(Exception.class, streamLogs::await);
    assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(failure).getCode());

    var name = InProcessServerBuilder.generateName();
    // An anonymous subclass that overrides nothing, so every standalone method falls back to the
    // base class's UNIMPLEMENTED answer.
    var bare = InProcessServerBuilder.forName(name).addService(new StandaloneSonarLintGrpc.StandaloneSonarLintImplBase() {
    }).build().start();
    var bareChannel = InProcessChannelBuilder.forName(name).build();
    try {
      var blocking = StandaloneSonarLintGrpc.newBlockingStub(bareChannel);
      // A unary blocking call throws at once.
      var unary = assertThrows(StatusRuntimeException.class, () -> blocking.getRuleDetails(RULE));
      assertEquals(Status.Code.UNIMPLEMENTED, unary.getStatus().getCode());
      // A server-streaming blocking call throws only when its iterator is read, hence hasNext.
      var streaming = assertThrows(StatusRuntimeException.class, () -> blocking.analyze(SonarlintDaemon.AnalysisReq.getDefaultInstance()).hasNext());
      assertEquals(Status.Code.UNIMPLEMENTED, streaming.getStatus().getCode());
    } finally {
      // This extra server and channel belong to this test alone, so they are closed here and not
      // in stop.
      bareChannel.shutdownNow();
      bare.shutdownNow();
    }
  }
}
