package com.ss.popuplauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.h_2;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.play_billing.p0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.datepicker.d_2;

import d.o_2;

import d1.j_2;
import d1.m_2;

import app.data.DataUtils;

import f3.e_2;
import f3.f_2;

import app.popup.ui.SettingsClickListener;

import app.popup.ProductQueryCallback;
import app.popup.PurchaseClickListener;
import app.popup.PurchaseListHandler;
import app.popup.YearlySelectionListener;
import app.popup.BadgeManager;

import app.drawable.AlertDialogBuilder;

/**
 * Offers the "yearly" subscription and the "lifetime" one-time product. purchaseListener is added
 * to the shared billingHelper in onCreate and removed in onDestroy.
 */
public class PurchaseActivity extends o_2 {
    public static final int DEFAULT_VALUE = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final YearlySelectionListener purchaseListener = new YearlySelectionListener(this, 1);
    public d_2 billingHelper;
    public j_2 yearlyProductList;
    public j_2 lifetimeProductList;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        p0_2.b(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_purchase, null,
                false);
        int id;
        // Each test assigns id before checking it, so id holds the first missing view's ID when
        // the chain stops. The && stops at the first null lookup.
        if ((AppCompatImageView) p0_2.p(view, id = R.id.imageBlank1) != null
                && (AppCompatImageView) p0_2.p(view, id = R.id.imageThumbUp) != null
                && (ConstraintLayout) p0_2.p(view, id = R.id.layoutLifetime) != null
                && (ConstraintLayout) p0_2.p(view, id = R.id.layoutYearly) != null
                && (TextView) p0_2.p(view, id = R.id.lifetimeText1) != null
                && (TextView) p0_2.p(view, id = R.id.textDesc) != null
                && (TextView) p0_2.p(view, id = R.id.textLifetimePrice) != null
                && (TextView) p0_2.p(view, id = R.id.textYearlyPrice) != null
                && (TextView) p0_2.p(view, id = R.id.yearlyText1) != null
                && (TextView) p0_2.p(view, id = R.id.yearlyText2) != null) {
            setContentView((CoordinatorLayout) view);
            DataUtils.setupWindow(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            u(toolbar);
            CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
            toolbarLayout.setTitle(getTitle());
            ImageView icon = findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_crown);
            z1.a_2 ab = r();
            if (ab != null) {
                ab.Y(true);
            }
            TextView yearlyText1 = findViewById(R.id.yearlyText1);
            // Both texts start with "?" as their format argument. No real price is set in
            // onCreate.
            yearlyText1.setText(getString(R.string.yearly_text1, "?"));
            TextView yearlyText2 = findViewById(R.id.yearlyText2);
            yearlyText2.setText(getString(R.string.yearly_text2, "?"));
            BadgeManager badgeManager = BadgeManager.getInstance(this);
            // billingHelper comes from the BadgeManager instance and outlives this activity. That
            // is why the listener must be removed in onDestroy.
            billingHelper = badgeManager.iconLoader;
            billingHelper.a(purchaseListener);

            View layoutYearly = findViewById(R.id.layoutYearly);
            layoutYearly.setOnClickListener(new PurchaseClickListener(this, 0));
            View layoutLifetime = findViewById(R.id.layoutLifetime);
            layoutLifetime.setOnClickListener(new PurchaseClickListener(this, 1));
        } else {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(resourceName));
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        billingHelper.h(purchaseListener);
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Both products are queried again on every resume. Coming back from the store therefore
        // triggers a fresh query.
        queryYearlyPurchase(billingHelper);
        queryLifetimePurchase(billingHelper);
    }
    @Override
    public final void onStart() {
        super.onStart();
        billingHelper.g();
    }
    @Override
    public final boolean t() {
        l().c();
        return true;
    }
    /**
     * 打开订阅管理页面
     */
    public final void openSubscriptionSettings() {
        // The sku "yearly" must match the product ID used in queryYearlyPurchase.
        String storeUrl = "https://play.google.com/store/account/subscriptions?sku="
                + "yearly"
                + "&package="
                + getPackageName();
        Uri uri = Uri.parse(storeUrl);
        Intent intent = new Intent(
                Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * 显示通知提示框
     */
    public final void showNoticeDialog(int msgId, SettingsClickListener listener) {
        // The listener is attached only to the OK button, and no cancel button is added.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.l_lk_notice);
        builder.messageView.setText(msgId);
        builder.setOkButton(listener);
        builder.show();
    }
    /**
     * 查询终身产品信息
     */
    public final void queryLifetimePurchase(final d_2 helper) {
        // Index 1 marks the lifetime query, and index 0 in queryYearlyPurchase marks the yearly
        // one. These match PurchaseClickListener(this, 1) on layoutLifetime and (this, 0) on
        // layoutYearly.
        ProductQueryCallback listener = new ProductQueryCallback(this, helper, 1);
        // When b() returns false, the query is silently skipped. The next onResume tries again.
        if (((d1.b_2) helper.f).b()) {
            m_2 sb = new m_2(0);
            sb.a
                    = "lifetime";
            // "inapp" is the Play Billing type for one-time products. The yearly query uses
            // "subs".
            sb.b
                    = "inapp";
            f_2 params = e_2.k(sb.a());
            d.q0_2 builder = new d.q0_2((h_2) null);
            builder.n(params);
            d1.o_2 execute = new d1.o_2(builder);
            ((d1.b_2) helper.f).c
                    (execute, new PurchaseListHandler(listener, 1));
        }
    }

    public final void queryYearlyPurchase(d_2 helper) {
        ProductQueryCallback listener = new ProductQueryCallback(this, helper, 0);
        d1.b_2 mBillingClient = (d1.b_2) helper.f;
        // This follows the same pattern as queryLifetimePurchase, with the yearly subscription
        // product.
        if (mBillingClient.b()) {
            m_2 sb = new m_2(0);
            sb.a
                    = "yearly";
            sb.b
                    = "subs";
            f_2 params = e_2.k(sb.a());
            d.q0_2 builder = new d.q0_2((h_2) null);
            builder.n(params);
            d1.o_2 execute = new d1.o_2(builder);
            mBillingClient.c(execute, new PurchaseListHandler(listener, 0));
        }
    }
}
