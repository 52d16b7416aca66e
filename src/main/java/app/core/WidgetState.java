package app.core;

// SKELETON
public class WidgetState {
    public lib3c_ui_settings settings;
    public lib3c_widget_base_prefs prefs;
}
