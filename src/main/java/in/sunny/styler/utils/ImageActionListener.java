/*
 * Acts on the option picked from an image's action sheet in a PhotoGridManager; the clicked view's
 * tag holds the item's index in editor.items. After any option the grid adapter is refreshed and
 * the sheet dismissed.
 */
package in.sunny.styler.utils;

import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.widget.sheet.ActionSheet;
import in.sunny.styler.widget.sheet.ItemActionListener;

class ImageActionListener implements ItemActionListener {

  final PhotoGridManager editor;
  final View view;
  final ActionSheet dialog;

  ImageActionListener(PhotoGridManager editor, View view, ActionSheet dialog) {
    this.editor = editor;
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public void onOptionSelected(int position) {
    switch (position) {
      case 0:
        // 预览图片
        editor.openViewer(view);
        break;
      case 1:
        // 设置封面
        PhotoGridManager.PhotoItem picDO = editor.items.get((Integer) view.getTag());
        // Swapping with index 0 keeps both items in the list; a tag of 0 swaps the cover with
        // itself.
        PhotoGridManager.PhotoItem coverPicDO = editor.items.get(0);
        editor.items.set(0, picDO);
        editor.items.set((Integer) view.getTag(), coverPicDO);
        break;
      case 2:
        // 删除图片
        if (editor.items.size() > 2) {
          editor.items.remove(((Integer) view.getTag()).intValue());
          editor.ensureAddButton();
        } else {
          AppHelper.showNoIconToast(editor.activity, R.string.msg_must_one_image);
          dialog.dismiss();
        }
        break;
      default:
        break;
    }
    editor.adapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}
