// Stand-in for Material's TextInputLayout/EndCompoundLayout, whose icon views are private: only the fields
// ContentDescriptionUpdater reads.
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public class ContentOwner {
    public CheckableImageButton startIconView;
    public CheckableImageButton endIconView;
}
