package otm.ui;

// SKELETON: to be written
public class AddEvent extends android.app.Activity {
}
