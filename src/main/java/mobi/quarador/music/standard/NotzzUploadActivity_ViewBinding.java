/*
 * Looks up twenty-two views of the upload screen inside source, assigns them to the activity's
 * fields, and nulls the same fields on unbind. Each lookup fails immediately if its id is missing;
 * typed lookups also fail if the view has another class. The error message carries the field name.
 * No click listeners are attached here, so unbind has nothing to detach beyond the fields. unbind
 * works once: it clears target first and throws on any later call.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android01.a821nehasharma.R;

import mobi.quarador.music.standard.cropper.cropoverlay.CropOverlayView;
import mobi.quarador.music.standard.cropper.photoview.PhotoView;

public class NotzzUploadActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  public NotzzUploadActivity target;

  public NotzzUploadActivity_ViewBinding(NotzzUploadActivity target, View source) {
    this.target = target;

    // headerLayout and svPreview use the untyped lookup, so they are bound as plain View with no
    // class check.
    target.headerLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    target.choosePhotoButton = Utils.findRequiredViewAsType(source, R.id.notzz_choose_photo_button, "field 'choosePhotoButton'", LinearLayout.class);
    target.chooseArticonButton = Utils.findRequiredViewAsType(source, R.id.notzz_choose_articon_button, "field 'chooseArticonButton'", LinearLayout.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.photo_gridView, "field 'photoGridView'", GridView.class);
    target.mainViewLayout = Utils.findRequiredViewAsType(source, R.id.notzz_preview_layout, "field 'mainViewLayout'", RelativeLayout.class);
    target.svPreview = Utils.findRequiredView(source, R.id.svContentPreview, "field 'svPreview'");
    target.uploadEditText = Utils.findRequiredViewAsType(source, R.id.upload_edittext, "field 'uploadEditText'", EditText.class);
    target.tvNumberOfWords = Utils.findRequiredViewAsType(source, R.id.tvNumberOfWords, "field 'tvNumberOfWords'", TextView.class);
    target.deepLinkEditText = Utils.findRequiredViewAsType(source, R.id.deep_link_editText, "field 'deepLinkEditText'", EditText.class);
    target.photoPreview = Utils.findRequiredViewAsType(source, R.id.notzz_photo_preview, "field 'photoPreview'", ImageView.class);
    // The photo preview and the video preview are both required, so the layout must contain each
    // of them.
    target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", VideoView.class);
    target.photoRemove = Utils.findRequiredViewAsType(source, R.id.notzz_photo_remove, "field 'photoRemove'", ImageView.class);
    target.cropperView = Utils.findRequiredViewAsType(source, R.id.notzz_cropper_layout, "field 'cropperView'", RelativeLayout.class);
    // PhotoView and CropOverlayView are this app's own classes from its cropper package. The typed
    // lookup rejects any other class placed at these ids.
    target.cropPhoto = Utils.findRequiredViewAsType(source, R.id.notzz_crop_photo, "field 'cropPhoto'", PhotoView.class);
    target.mCropOverlayView = Utils.findRequiredViewAsType(source, R.id.notzz_crop_overlay, "field 'mCropOverlayView'", CropOverlayView.class);
    target.ivCropToggle = Utils.findRequiredViewAsType(source, R.id.notzz_crop_reset, "field 'ivCropToggle'", ImageView.class);
    target.etInputCredit = Utils.findRequiredViewAsType(source, R.id.etInputCredit, "field 'etInputCredit'", EditText.class);
    target.llEditCredit = Utils.findRequiredViewAsType(source, R.id.llEditCredit, "field 'llEditCredit'", LinearLayout.class);
    target.tvShowStar = Utils.findRequiredViewAsType(source, R.id.tvShowStar, "field 'tvShowStar'", TextView.class);
    target.tvShowPrice = Utils.findRequiredViewAsType(source, R.id.tvShowPrice, "field 'tvShowPrice'", TextView.class);
    target.tvShowHint = Utils.findRequiredViewAsType(source, R.id.tvShowHint, "field 'tvShowHint'", TextView.class);
    // The field name differs from the id: actionButton is bound to the view with id tvDone, and an
    // error would report the field name.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'actionButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the method clear this.target first and still reach the activity's
    // fields.
    NotzzUploadActivity target = this.target;
    // Throws on a second unbind, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field, in the order they were bound, drops the activity's hold on the view
    // tree.
    target.headerLayout = null;
    target.choosePhotoButton = null;
    target.chooseArticonButton = null;
    target.photoGridView = null;
    target.mainViewLayout = null;
    target.svPreview = null;
    target.uploadEditText = null;
    target.tvNumberOfWords = null;
    target.deepLinkEditText = null;
    target.photoPreview = null;
    target.videoPreview = null;
    target.photoRemove = null;
    target.cropperView = null;
    target.cropPhoto = null;
    target.mCropOverlayView = null;
    target.ivCropToggle = null;
    target.etInputCredit = null;
    target.llEditCredit = null;
    target.tvShowStar = null;
    target.tvShowPrice = null;
    target.tvShowHint = null;
    target.actionButton = null;
  }
}
