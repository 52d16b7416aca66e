package app.core;

  public final class ProtoMessage extends MetricsEvent {
    private static final ProtoMessage DEFAULT_INSTANCE;

    static {
      ProtoMessage protoMessage = new ProtoMessage();
      DEFAULT_INSTANCE = protoMessage;
      MetricsEvent.registerDefaultInstance(ProtoMessage.class, protoMessage);
    }

    @Override
    public final Object dispatchMethod(int methodToDispatch) {
      switch (methodToDispatch - 1) {
        case 0:
          return (byte) 1;
        case 2:
          return new RawInfo(DEFAULT_INSTANCE, "\u0004\0", null);
        case 3:
          return new ProtoMessage();
        case 4:
          return new DefaultFactory(DEFAULT_INSTANCE);
        case 5:
          return DEFAULT_INSTANCE;
        default:
          throw null;
      }
    }
  }
