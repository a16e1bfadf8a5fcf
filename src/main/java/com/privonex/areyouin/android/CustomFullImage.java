/*
 * Shows an invitation's picture full screen in a dialog, with the invitation title in the toolbar
 * and a close button. OpenFullImage builds the dialog and uses the invitation's own image when
 * picGuid is set. Otherwise it uses the background image of the matching entry in app.categories.
 * Universal Image Loader fetches the chosen URL and puts it into the image view.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationCategoryEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.privonex.areyouin.Utilities.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomFullImage {
    public Activity activity;
    public Dialog fullImageDialog;
    public AYIApplication app;
    public InvitationEntity invitation;
    private TextView title, choose;
    private ImageView imgClear, imgFull;
    private View actionBar;
    private ImageButton imgClose;

    /**
     * Only stores its arguments; OpenFullImage builds and shows the dialog.
     */
    public CustomFullImage(AYIApplication apl, Activity activity, InvitationEntity invitation) {
        this.app = apl;
        this.activity = activity;
        this.invitation = invitation;
    }

    public void OpenFullImage() {
        fullImageDialog = new Dialog(activity, R.style.CustomAlertThemes);
        fullImageDialog.setContentView(R.layout.custom_fullimage);
        fullImageDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imgFull = (ImageView) fullImageDialog.findViewById(R.id.imgFull);
        actionBar = fullImageDialog.findViewById(R.id.toolbar);
        title = (TextView) actionBar.findViewById(R.id.action_title_text);
        choose = (TextView) actionBar.findViewById(R.id.action_right_txt);
        imgClose = (ImageButton) actionBar.findViewById(R.id.action_left_img);

        // The right toolbar action is hidden because this dialog only displays an image.
        choose.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);
        title.setText(invitation.title);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullImageDialog.dismiss();
            }
        });

        if (!Utils.IsNullOrEmptyString(invitation.picGuid)) {
            // The URL is built from the invitation id and picGuid.
            String imageUrl = Utils.GetInvitationImage(invitation.invitationId, invitation.picGuid);
            ImageLoader.getInstance().displayImage(imageUrl, imgFull);
        }
        else {
            // no own picture: fall back to the category background image
            String imageUrl = "";
            // The loop does not stop at a match, so the last matching category wins. If no
            // category matches, the empty URL is passed to the image loader.
            for (InvitationCategoryEntity ct: app.categories)
            {
                if(ct.categoryId == invitation.categoryId)
                    imageUrl = ct.imageUrlBG;
            }

            ImageLoader.getInstance().displayImage(imageUrl, imgFull);
        }
        // The dialog is shown right away, while the image may still be loading.
        fullImageDialog.show();
    }
}
