/*
 * Message class that registers its default instance at class load and answers dynamicMethod by
 * number. 1 returns byte 1, 3 a RawInfo over the default instance, 4 a new instance, 5 a
 * DefaultFactory and 6 the default instance itself. Any other number throws NullPointerException
 * through throw null.
 */
package app.core;

public final class TaskProto extends MetricsEvent {

    private static final TaskProto DEFAULT_INSTANCE = new TaskProto();

    private int bitField0;

    private ScheduleInfo schedule;

    private SettingsInfo settings;

    private String title_ = "";

    private String summary_ = "";

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE already exists when it is
        // registered.
        MetricsEvent.registerDefault(TaskProto.class, TaskProto.DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Shifts by one, so case 0 serves method 1 and method 2 falls through to the throw.
        switch (method - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                final Object[] objects = {
                        "", "", "", "", "",
                };
                return new RawInfo(TaskProto.DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new TaskProto();
            }
            case 4: {
                return new DefaultFactory(TaskProto.DEFAULT_INSTANCE);
            }
            case 5: {
                return TaskProto.DEFAULT_INSTANCE;
            }
        }
        throw null;
    }
}
