package otm.ui.report;

// SKELETON: to be written
public class Chrono extends android.app.Activity {
}
