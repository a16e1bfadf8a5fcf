/*
 * Inflates one page_category view per entry of app.categories when the pager asks for it, and
 * removes that view again in destroyItem. Because the page view itself is the key object,
 * isViewFromObject compares by identity. Each page is tagged so it can be found by position, e.g.
 * "cat0" for the first.
 */
package com.privonex.areyouin.Adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationCategoryEntity;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.R;

/**
 * Category pages of the invitation form, in app.categories order. Each page is tagged "cat" +
 * position; category 1 takes a typed title in its etOther field (prefilled when duplicating).
 */
public class CategoriesPagerAdapter extends PagerAdapter {
    private AYIApplication app;
    private Activity activity;
    private boolean isDuplicated;

    public CategoriesPagerAdapter(AYIApplication app, Activity activity, boolean isDuplicated) {
        this.app = app;
        this.activity = activity;
        this.isDuplicated = isDuplicated;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InvitationCategoryEntity cat = app.categories.get(position);
        View page = activity.getLayoutInflater().inflate(R.layout.page_category, container, false);
        page.setTag("cat" + position);
        ((TextView) page.findViewById(R.id.txtCategory)).setText(cat.categoryName);
        EditText etOther = (EditText) page.findViewById(R.id.etOther);
        // Only category id 1 keeps etOther visible; every other page hides it with GONE so it
        // takes no space. The title is copied only when duplicating an invitation that was itself
        // category 1, so any other form starts with the field empty.
        if (cat.categoryId == 1) {
            if (isDuplicated && app.invitation.categoryId == 1)
                etOther.setText(app.invitation.title);
        } else
            etOther.setVisibility(View.GONE);
        // The page is attached to the container before it is returned, as PagerAdapter expects of
        // instantiateItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return app.categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
