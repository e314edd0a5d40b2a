/*
 * Defines the client and server bindings for the gRPC service sonarlint.ConnectedSonarLint. Seven
 * method descriptors give each call its full name, its shape (unary or server-streaming) and the
 * protobuf marshallers for its request and response messages. Clients wrap a Channel in one of
 * three stubs: callback, blocking or ListenableFuture. Each stub method opens a new call on that
 * channel with the matching descriptor and the stub's current CallOptions. On the server, a
 * subclass of ConnectedSonarLintImplBase overrides the calls it serves, and bindService wires each
 * descriptor to a MethodHandlers instance whose integer id routes the decoded request back to that
 * override.
 */
package org.melrovex.sonarlint.daemon.proto;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncServerStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingServerStreamingCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncServerStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public class ConnectedSonarLintGrpc {

  /**
   * The private constructor leaves the class as a holder of static members and nested types; it is
   * never instantiated.
   */
  private ConnectedSonarLintGrpc() {}

  /**
   * The same literal is repeated in every generateFullMethodName call below and in
   * getServiceDescriptor through this constant. A rename must change all of them together, or the
   * method names stop belonging to the service.
   */
  public static final String SERVICE_NAME = "sonarlint.ConnectedSonarLint";

  // Static method descriptors that strictly reflect the proto.
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.ConnectedConfiguration,
      SonarlintDaemon.Void> METHOD_START =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "Start"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.ConnectedConfiguration.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()));
  /**
   * Server-streaming: one ConnectedAnalysisReq produces zero or more Issue messages, followed by
   * completion or an error. generateFullMethodName joins the two strings with a slash, giving the
   * wire name sonarlint.ConnectedSonarLint/Analyze.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.ConnectedAnalysisReq,
      SonarlintDaemon.Issue> METHOD_ANALYZE =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "Analyze"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.ConnectedAnalysisReq.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Issue.getDefaultInstance()));
  /**
   * Unary: a ServerConfig is sent and only the empty Void reply comes back, so success or failure
   * is carried by the call status.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.ServerConfig,
      SonarlintDaemon.Void> METHOD_UPDATE =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "Update"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.ServerConfig.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()));
  /**
   * Unary like Update, but the request is a ModuleUpdateReq. The reply is again Void.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.ModuleUpdateReq,
      SonarlintDaemon.Void> METHOD_UPDATE_MODULE =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "UpdateModule"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.ModuleUpdateReq.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()));
  /**
   * Takes the empty Void message as its request because the call needs no input. It answers with a
   * single StorageState.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.Void,
      SonarlintDaemon.StorageState> METHOD_GET_STATE =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "GetState"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.StorageState.getDefaultInstance()));
  /**
   * Server-streaming with a Void request: the server may keep sending LogEvent messages for as
   * long as the call stays open.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.Void,
      SonarlintDaemon.LogEvent> METHOD_STREAM_LOGS =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "StreamLogs"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.LogEvent.getDefaultInstance()));
  /**
   * Unary lookup: one RuleKey in, one RuleDetails out.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.RuleKey,
      SonarlintDaemon.RuleDetails> METHOD_GET_RULE_DETAILS =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.ConnectedSonarLint", "GetRuleDetails"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.RuleKey.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.RuleDetails.getDefaultInstance()));

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ConnectedSonarLintStub newStub(io.grpc.Channel channel) {
    // Calls made through this stub return at once, and results reach the StreamObserver passed to
    // each method.
    return new ConnectedSonarLintStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ConnectedSonarLintBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Unary calls on this stub wait for the reply; streaming calls return an iterator that waits
    // for each element.
    return new ConnectedSonarLintBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ConnectedSonarLintFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Only the unary calls are offered here, because a ListenableFuture holds a single value.
    return new ConnectedSonarLintFutureStub(channel);
  }

  /**
   * Every default method fails its call with an UNIMPLEMENTED status through the response
   * observer. A subclass therefore overrides only the calls it serves, and clients get a clear
   * status for the rest.
   */
  public static abstract class ConnectedSonarLintImplBase implements io.grpc.BindableService {

    public void start(SonarlintDaemon.ConnectedConfiguration request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_START, responseObserver);
    }

    public void analyze(SonarlintDaemon.ConnectedAnalysisReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Issue> responseObserver) {
      // The unary helper is also used for this streaming call. It only reports the UNIMPLEMENTED
      // error to the observer, and that ends a stream in the same way it ends a unary call.
      asyncUnimplementedUnaryCall(METHOD_ANALYZE, responseObserver);
    }

    public void update(SonarlintDaemon.ServerConfig request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_UPDATE, responseObserver);
    }

    public void updateModule(SonarlintDaemon.ModuleUpdateReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_UPDATE_MODULE, responseObserver);
    }

    public void getState(SonarlintDaemon.Void request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.StorageState> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_GET_STATE, responseObserver);
    }

    public void streamLogs(SonarlintDaemon.Void request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.LogEvent> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_STREAM_LOGS, responseObserver);
    }

    public void getRuleDetails(SonarlintDaemon.RuleKey request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.RuleDetails> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_GET_RULE_DETAILS, responseObserver);
    }

    /**
     * Each addMethod pairs a descriptor with a handler wrapper, and the wrapper must match the
     * descriptor's MethodType: asyncUnaryCall for UNARY, asyncServerStreamingCall for
     * SERVER_STREAMING. Passing this makes the handlers call the subclass's overrides. The ids
     * passed here must equal the cases in MethodHandlers.invoke.
     */
    @java.lang.Override public io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            METHOD_START,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.ConnectedConfiguration,
                SonarlintDaemon.Void>(
                  this, METHODID_START)))
          .addMethod(
            METHOD_ANALYZE,
            asyncServerStreamingCall(
              new MethodHandlers<
                SonarlintDaemon.ConnectedAnalysisReq,
                SonarlintDaemon.Issue>(
                  this, METHODID_ANALYZE)))
          .addMethod(
            METHOD_UPDATE,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.ServerConfig,
                SonarlintDaemon.Void>(
                  this, METHODID_UPDATE)))
          .addMethod(
            METHOD_UPDATE_MODULE,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.ModuleUpdateReq,
                SonarlintDaemon.Void>(
                  this, METHODID_UPDATE_MODULE)))
          .addMethod(
            METHOD_GET_STATE,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.Void,
                SonarlintDaemon.StorageState>(
                  this, METHODID_GET_STATE)))
          .addMethod(
            METHOD_STREAM_LOGS,
            asyncServerStreamingCall(
              new MethodHandlers<
                SonarlintDaemon.Void,
                SonarlintDaemon.LogEvent>(
                  this, METHODID_STREAM_LOGS)))
          .addMethod(
            METHOD_GET_RULE_DETAILS,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.RuleKey,
                SonarlintDaemon.RuleDetails>(
                  this, METHODID_GET_RULE_DETAILS)))
          .build();
    }
  }

  /**
   * Each method starts the call and returns without waiting. The outcome arrives later on the
   * responseObserver as onNext, then onCompleted or onError.
   */
  public static final class ConnectedSonarLintStub extends io.grpc.stub.AbstractStub<ConnectedSonarLintStub> {
    private ConnectedSonarLintStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ConnectedSonarLintStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when a copy with changed CallOptions is requested, such as a
     * deadline or compression. The copy keeps the same channel, and the original stub is left
     * unchanged.
     */
    @java.lang.Override
    protected ConnectedSonarLintStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectedSonarLintStub(channel, callOptions);
    }

    public void start(SonarlintDaemon.ConnectedConfiguration request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // A fresh ClientCall is created for every invocation, so a stub can be reused for any number
      // of calls.
      asyncUnaryCall(
          getChannel().newCall(METHOD_START, getCallOptions()), request, responseObserver);
    }

    public void analyze(SonarlintDaemon.ConnectedAnalysisReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Issue> responseObserver) {
      // The observer receives one onNext per Issue, and then either onCompleted or onError ends
      // the stream.
      asyncServerStreamingCall(
          getChannel().newCall(METHOD_ANALYZE, getCallOptions()), request, responseObserver);
    }

    public void update(SonarlintDaemon.ServerConfig request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(METHOD_UPDATE, getCallOptions()), request, responseObserver);
    }

    public void updateModule(SonarlintDaemon.ModuleUpdateReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(METHOD_UPDATE_MODULE, getCallOptions()), request, responseObserver);
    }

    public void getState(SonarlintDaemon.Void request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.StorageState> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(METHOD_GET_STATE, getCallOptions()), request, responseObserver);
    }

    public void streamLogs(SonarlintDaemon.Void request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.LogEvent> responseObserver) {
      // The observer's onNext may fire many times while the stream stays open. The stream ends
      // when the server completes it or the call fails.
      asyncServerStreamingCall(
          getChannel().newCall(METHOD_STREAM_LOGS, getCallOptions()), request, responseObserver);
    }

    public void getRuleDetails(SonarlintDaemon.RuleKey request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.RuleDetails> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(METHOD_GET_RULE_DETAILS, getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Unary methods block the calling thread until the reply arrives. A non-OK status is thrown as a
   * StatusRuntimeException rather than returned.
   */
  public static final class ConnectedSonarLintBlockingStub extends io.grpc.stub.AbstractStub<ConnectedSonarLintBlockingStub> {
    private ConnectedSonarLintBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ConnectedSonarLintBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConnectedSonarLintBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectedSonarLintBlockingStub(channel, callOptions);
    }

    public SonarlintDaemon.Void start(SonarlintDaemon.ConnectedConfiguration request) {
      return blockingUnaryCall(
          getChannel(), METHOD_START, getCallOptions(), request);
    }

    public java.util.Iterator<SonarlintDaemon.Issue> analyze(
        SonarlintDaemon.ConnectedAnalysisReq request) {
      // The returned iterator blocks in hasNext or next until the next Issue arrives. Iteration
      // ends when the server completes the stream, and a failed call surfaces as an exception from
      // the iterator.
      return blockingServerStreamingCall(
          getChannel(), METHOD_ANALYZE, getCallOptions(), request);
    }

    public SonarlintDaemon.Void update(SonarlintDaemon.ServerConfig request) {
      return blockingUnaryCall(
          getChannel(), METHOD_UPDATE, getCallOptions(), request);
    }

    public SonarlintDaemon.Void updateModule(SonarlintDaemon.ModuleUpdateReq request) {
      return blockingUnaryCall(
          getChannel(), METHOD_UPDATE_MODULE, getCallOptions(), request);
    }

    public SonarlintDaemon.StorageState getState(SonarlintDaemon.Void request) {
      return blockingUnaryCall(
          getChannel(), METHOD_GET_STATE, getCallOptions(), request);
    }

    public java.util.Iterator<SonarlintDaemon.LogEvent> streamLogs(
        SonarlintDaemon.Void request) {
      // As with analyze, reading the iterator blocks between LogEvent messages, so a caller that
      // reads it on its own thread keeps that thread busy while the stream is open.
      return blockingServerStreamingCall(
          getChannel(), METHOD_STREAM_LOGS, getCallOptions(), request);
    }

    public SonarlintDaemon.RuleDetails getRuleDetails(SonarlintDaemon.RuleKey request) {
      return blockingUnaryCall(
          getChannel(), METHOD_GET_RULE_DETAILS, getCallOptions(), request);
    }
  }

  /**
   * Five methods are offered: start, update, updateModule, getState and getRuleDetails. The two
   * server-streaming calls have no future form because a future completes with a single value.
   */
  public static final class ConnectedSonarLintFutureStub extends io.grpc.stub.AbstractStub<ConnectedSonarLintFutureStub> {
    private ConnectedSonarLintFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ConnectedSonarLintFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConnectedSonarLintFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectedSonarLintFutureStub(channel, callOptions);
    }

    /**
     * The future completes with the reply, or fails with the call's error status.
     */
    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.Void> start(
        SonarlintDaemon.ConnectedConfiguration request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_START, getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.Void> update(
        SonarlintDaemon.ServerConfig request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_UPDATE, getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.Void> updateModule(
        SonarlintDaemon.ModuleUpdateReq request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_UPDATE_MODULE, getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.StorageState> getState(
        SonarlintDaemon.Void request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_GET_STATE, getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.RuleDetails> getRuleDetails(
        SonarlintDaemon.RuleKey request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_GET_RULE_DETAILS, getCallOptions()), request);
    }
  }

  /**
   * Each id selects a case in MethodHandlers.invoke and is passed from bindService. The ids must
   * stay unique, and every id used in bindService needs a matching case.
   */
  private static final int METHODID_START = 0;
  private static final int METHODID_ANALYZE = 1;
  private static final int METHODID_UPDATE = 2;
  private static final int METHODID_UPDATE_MODULE = 3;
  private static final int METHODID_GET_STATE = 4;
  private static final int METHODID_STREAM_LOGS = 5;
  private static final int METHODID_GET_RULE_DETAILS = 6;

  /**
   * Implementing all four ServerCalls interfaces lets one class serve as the handler for any call
   * shape. bindService only uses it in the unary and server-streaming roles.
   */
  private static class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * These are the implementation the calls are routed to and the id that picks which of its
     * methods runs. Both are fixed when bindService creates the handler.
     */
    private final ConnectedSonarLintImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(ConnectedSonarLintImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts succeed because bindService pairs each id with the descriptor whose
      // marshallers yield exactly these request and response types. Giving an id to the wrong
      // descriptor would fail here with a ClassCastException.
      switch (methodId) {
        case METHODID_START:
          serviceImpl.start((SonarlintDaemon.ConnectedConfiguration) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Void>) responseObserver);
          break;
        case METHODID_ANALYZE:
          serviceImpl.analyze((SonarlintDaemon.ConnectedAnalysisReq) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Issue>) responseObserver);
          break;
        case METHODID_UPDATE:
          serviceImpl.update((SonarlintDaemon.ServerConfig) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Void>) responseObserver);
          break;
        case METHODID_UPDATE_MODULE:
          serviceImpl.updateModule((SonarlintDaemon.ModuleUpdateReq) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Void>) responseObserver);
          break;
        case METHODID_GET_STATE:
          serviceImpl.getState((SonarlintDaemon.Void) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.StorageState>) responseObserver);
          break;
        case METHODID_STREAM_LOGS:
          serviceImpl.streamLogs((SonarlintDaemon.Void) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.LogEvent>) responseObserver);
          break;
        case METHODID_GET_RULE_DETAILS:
          serviceImpl.getRuleDetails((SonarlintDaemon.RuleKey) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.RuleDetails>) responseObserver);
          break;
        // This is reached only when an id has no case. For example, a method added to bindService
        // with a new id but not to this switch ends up here.
        default:
          throw new AssertionError();
      }
    }

    /**
     * This overload serves client-streaming and bidirectional calls. No method of this service
     * streams requests, so the switch has only its default, and any call to it throws an
     * AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * A new descriptor is built on each call. It lists the same seven method descriptors that
   * bindService registers, and the two lists must be kept in step.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    return new io.grpc.ServiceDescriptor(SERVICE_NAME,
        METHOD_START,
        METHOD_ANALYZE,
        METHOD_UPDATE,
        METHOD_UPDATE_MODULE,
        METHOD_GET_STATE,
        METHOD_STREAM_LOGS,
        METHOD_GET_RULE_DETAILS);
  }
}
