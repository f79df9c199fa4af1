package otm.ui;

// SKELETON: to be written
public class About extends android.app.Activity {
}
