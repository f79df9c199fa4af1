package otm.ui;

// SKELETON: to be written
public class MapShowAllBS extends android.app.Activity {
}
