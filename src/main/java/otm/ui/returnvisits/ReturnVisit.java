package otm.ui.returnvisits;

// SKELETON: to be written
public class ReturnVisit extends android.app.Activity {
}
