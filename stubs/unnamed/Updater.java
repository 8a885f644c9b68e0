// Stand-in for Material's internal icon content-description updater interface: only the member
// ContentDescriptionUpdater implements.
package unnamed;

public interface Updater {
    void updateContentDescription();
}
