/*
 * Routes the photo grid's add tap to the picker, which opens a photo source dialog on the
 * fragment's activity.
 */
package in.sunny.styler.ui.post;

import in.sunny.styler.utils.PhotoGridManager;
import in.sunny.styler.utils.PhotoPicker;

class AvatarPickListener implements PhotoGridManager.PhotoAddListener {
    final PublishPostFragment fragment;

    AvatarPickListener(PublishPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddClicked() {
        PhotoPicker.showSourceDialog(fragment.getActivity());
    }
}
