package otm.ui;

// SKELETON: to be written
public class Config extends android.app.Activity {
}
