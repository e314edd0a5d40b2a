/*
 * Defines the gRPC contract for a four-operation service: start with a configuration, stream
 * issues for an analysis request, stream log events, and fetch rule details by key. Static method
 * descriptors pair each full method name with protobuf marshallers built from the message default
 * instances. The client stubs and the server binding both use these same descriptors, so the wire
 * names always agree on both sides. Clients pick a callback, blocking or future stub over a
 * Channel. Servers subclass the abstract base, override the operations they serve, and bindService
 * routes each incoming call through MethodHandlers by an integer method id.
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

public class StandaloneSonarLintGrpc {

  /**
   * Private constructor keeps the holder from being instantiated; every member is static or a
   * nested type.
   */
  private StandaloneSonarLintGrpc() {}

  /**
   * The descriptors below repeat this literal rather than referencing the constant, so renaming
   * the service means changing every occurrence together.
   */
  public static final String SERVICE_NAME = "sonarlint.StandaloneSonarLint";

  // Static method descriptors that strictly reflect the proto.
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.StandaloneConfiguration,
      SonarlintDaemon.Void> METHOD_START =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.StandaloneSonarLint", "Start"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.StandaloneConfiguration.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()));
  /**
   * Server-streaming: one AnalysisReq goes out, and the server answers with zero or more Issue
   * messages before completing or failing the stream.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.AnalysisReq,
      SonarlintDaemon.Issue> METHOD_ANALYZE =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING,
          generateFullMethodName(
              "sonarlint.StandaloneSonarLint", "Analyze"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.AnalysisReq.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Issue.getDefaultInstance()));
  /**
   * Server-streaming: a Void request opens a stream of LogEvent messages that lasts until the
   * server completes or fails the call.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.Void,
      SonarlintDaemon.LogEvent> METHOD_STREAM_LOGS =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING,
          generateFullMethodName(
              "sonarlint.StandaloneSonarLint", "StreamLogs"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.Void.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.LogEvent.getDefaultInstance()));
  /**
   * Unary: one RuleKey in, exactly one RuleDetails or an error status out.
   */
  public static final io.grpc.MethodDescriptor<SonarlintDaemon.RuleKey,
      SonarlintDaemon.RuleDetails> METHOD_GET_RULE_DETAILS =
      io.grpc.MethodDescriptor.create(
          io.grpc.MethodDescriptor.MethodType.UNARY,
          generateFullMethodName(
              "sonarlint.StandaloneSonarLint", "GetRuleDetails"),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.RuleKey.getDefaultInstance()),
          io.grpc.protobuf.ProtoUtils.marshaller(SonarlintDaemon.RuleDetails.getDefaultInstance()));

  /**
   * Callback-style stub: each call returns at once and results arrive on the supplied
   * StreamObserver.
   */
  public static StandaloneSonarLintStub newStub(io.grpc.Channel channel) {
    return new StandaloneSonarLintStub(channel);
  }

  /**
   * Blocking stub: the calling thread waits for the response, or pulls streamed messages through
   * an iterator.
   */
  public static StandaloneSonarLintBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new StandaloneSonarLintBlockingStub(channel);
  }

  /**
   * Future stub: it offers only the two unary operations, each returning a ListenableFuture.
   */
  public static StandaloneSonarLintFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new StandaloneSonarLintFutureStub(channel);
  }

  /**
   * Each default implementation answers with an UNIMPLEMENTED status, so a subclass only overrides
   * the operations it actually serves.
   */
  public static abstract class StandaloneSonarLintImplBase implements io.grpc.BindableService {

    public void start(SonarlintDaemon.StandaloneConfiguration request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // Closes the observer with an UNIMPLEMENTED status naming the method; the client's call
      // fails instead of hanging.
      asyncUnimplementedUnaryCall(METHOD_START, responseObserver);
    }

    public void analyze(SonarlintDaemon.AnalysisReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Issue> responseObserver) {
      asyncUnimplementedUnaryCall(METHOD_ANALYZE, responseObserver);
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
     * Pairs each descriptor with a handler carrying that operation's method id; unary operations
     * are wrapped with asyncUnaryCall and streaming ones with asyncServerStreamingCall. The id
     * must match the descriptor: registering METHOD_ANALYZE with METHODID_START would cast an
     * AnalysisReq to StandaloneConfiguration in MethodHandlers.invoke and throw ClassCastException
     * on the first request.
     */
    @Override public io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            METHOD_START,
            asyncUnaryCall(
              new MethodHandlers<
                SonarlintDaemon.StandaloneConfiguration,
                SonarlintDaemon.Void>(
                  this, METHODID_START)))
          .addMethod(
            METHOD_ANALYZE,
            asyncServerStreamingCall(
              new MethodHandlers<
                SonarlintDaemon.AnalysisReq,
                SonarlintDaemon.Issue>(
                  this, METHODID_ANALYZE)))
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
   * Stubs are immutable; options such as deadlines produce a new stub through build rather than
   * changing this one.
   */
  public static final class StandaloneSonarLintStub extends io.grpc.stub.AbstractStub<StandaloneSonarLintStub> {
    private StandaloneSonarLintStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StandaloneSonarLintStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this whenever call options change, so every derived stub shares the same
     * channel but carries its own CallOptions.
     */
    @Override
    protected StandaloneSonarLintStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StandaloneSonarLintStub(channel, callOptions);
    }

    public void start(SonarlintDaemon.StandaloneConfiguration request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Void> responseObserver) {
      // Every invocation opens a fresh ClientCall with the stub's current options; the observer
      // gets one onNext then onCompleted, or a single onError.
      asyncUnaryCall(
          getChannel().newCall(METHOD_START, getCallOptions()), request, responseObserver);
    }

    public void analyze(SonarlintDaemon.AnalysisReq request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.Issue> responseObserver) {
      // onNext fires once per Issue the server sends, followed by onCompleted or onError when the
      // stream ends.
      asyncServerStreamingCall(
          getChannel().newCall(METHOD_ANALYZE, getCallOptions()), request, responseObserver);
    }

    public void streamLogs(SonarlintDaemon.Void request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.LogEvent> responseObserver) {
      asyncServerStreamingCall(
          getChannel().newCall(METHOD_STREAM_LOGS, getCallOptions()), request, responseObserver);
    }

    public void getRuleDetails(SonarlintDaemon.RuleKey request,
        io.grpc.stub.StreamObserver<SonarlintDaemon.RuleDetails> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(METHOD_GET_RULE_DETAILS, getCallOptions()), request, responseObserver);
    }
  }

  public static final class StandaloneSonarLintBlockingStub extends io.grpc.stub.AbstractStub<StandaloneSonarLintBlockingStub> {
    private StandaloneSonarLintBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StandaloneSonarLintBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected StandaloneSonarLintBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StandaloneSonarLintBlockingStub(channel, callOptions);
    }

    /**
     * Waits for the single response; a failed call surfaces as a StatusRuntimeException rather
     * than a return value.
     */
    public SonarlintDaemon.Void start(SonarlintDaemon.StandaloneConfiguration request) {
      return blockingUnaryCall(
          getChannel(), METHOD_START, getCallOptions(), request);
    }

    /**
     * hasNext and next block until the next Issue arrives or the stream ends; a server error is
     * thrown from the iterator, so callers should drain it to finish the call.
     */
    public java.util.Iterator<SonarlintDaemon.Issue> analyze(
        SonarlintDaemon.AnalysisReq request) {
      return blockingServerStreamingCall(
          getChannel(), METHOD_ANALYZE, getCallOptions(), request);
    }

    public java.util.Iterator<SonarlintDaemon.LogEvent> streamLogs(
        SonarlintDaemon.Void request) {
      return blockingServerStreamingCall(
          getChannel(), METHOD_STREAM_LOGS, getCallOptions(), request);
    }

    public SonarlintDaemon.RuleDetails getRuleDetails(SonarlintDaemon.RuleKey request) {
      return blockingUnaryCall(
          getChannel(), METHOD_GET_RULE_DETAILS, getCallOptions(), request);
    }
  }

  public static final class StandaloneSonarLintFutureStub extends io.grpc.stub.AbstractStub<StandaloneSonarLintFutureStub> {
    private StandaloneSonarLintFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StandaloneSonarLintFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected StandaloneSonarLintFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StandaloneSonarLintFutureStub(channel, callOptions);
    }

    /**
     * The future completes with the response or fails with the call's status; nothing blocks until
     * the caller waits on it.
     */
    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.Void> start(
        SonarlintDaemon.StandaloneConfiguration request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_START, getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SonarlintDaemon.RuleDetails> getRuleDetails(
        SonarlintDaemon.RuleKey request) {
      return futureUnaryCall(
          getChannel().newCall(METHOD_GET_RULE_DETAILS, getCallOptions()), request);
    }
  }

  /**
   * These ids only select a branch in MethodHandlers.invoke; each must be distinct and have a
   * matching case there.
   */
  private static final int METHODID_START = 0;
  private static final int METHODID_ANALYZE = 1;
  private static final int METHODID_STREAM_LOGS = 2;
  private static final int METHODID_GET_RULE_DETAILS = 3;

  /**
   * One instance is created per registered method. Implementing all four handler shapes lets a
   * single class serve any method type; the ServerCalls wrapper chosen in bindService decides
   * which invoke overload is called.
   */
  private static class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final StandaloneSonarLintImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(StandaloneSonarLintImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Serves unary and server-streaming calls. The casts are unchecked because generics are
     * erased; they hold only because bindService pairs each id with the descriptor of the same
     * request type. An id without a case reaches the AssertionError.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_START:
          serviceImpl.start((SonarlintDaemon.StandaloneConfiguration) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Void>) responseObserver);
          break;
        case METHODID_ANALYZE:
          serviceImpl.analyze((SonarlintDaemon.AnalysisReq) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.Issue>) responseObserver);
          break;
        case METHODID_STREAM_LOGS:
          serviceImpl.streamLogs((SonarlintDaemon.Void) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.LogEvent>) responseObserver);
          break;
        case METHODID_GET_RULE_DETAILS:
          serviceImpl.getRuleDetails((SonarlintDaemon.RuleKey) request,
              (io.grpc.stub.StreamObserver<SonarlintDaemon.RuleDetails>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    /**
     * Serves client- and bidi-streaming calls; no method id is handled here, so any call that
     * reached this overload would throw AssertionError, and bindService registers none of those
     * shapes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds a new descriptor on every call, listing all four methods; bindService starts its
   * definition from this, so a method added to one list belongs in the other as well.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    return new io.grpc.ServiceDescriptor(SERVICE_NAME,
        METHOD_START,
        METHOD_ANALYZE,
        METHOD_STREAM_LOGS,
        METHOD_GET_RULE_DETAILS);
  }

}
