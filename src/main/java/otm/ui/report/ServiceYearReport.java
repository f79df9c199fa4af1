package otm.ui.report;

// SKELETON: to be written
public class ServiceYearReport extends android.app.Activity {
}
