package otm.ui;

// SKELETON: to be written
public class MapShowAllCalls extends android.app.Activity {
}
