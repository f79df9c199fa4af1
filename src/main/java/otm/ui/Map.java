package otm.ui;

// SKELETON: to be written
public class Map extends android.app.Activity {
}
