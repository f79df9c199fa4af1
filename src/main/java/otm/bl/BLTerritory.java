package otm.bl;

/** A territory, which holds not-at-homes as a folder holds return visits: an id and a label. */
public class BLTerritory extends BLFolder {
}
