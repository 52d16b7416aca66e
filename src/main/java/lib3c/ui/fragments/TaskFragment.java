package lib3c.ui.fragments;

// SKELETON
public class TaskFragment {
    public boolean isActivityInvalid() {
        return false;
    }
    public void registerTask(AsyncTaskBase p0) {
    }
}
