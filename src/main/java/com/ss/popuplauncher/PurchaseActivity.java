/*
 * Shows the purchase screen with yearly and lifetime options, wired to a billing helper shared
 * through ItemManager. onCreate checks that the inflated layout holds ten required views, builds
 * the collapsing toolbar, fills the yearly texts with a "?" argument and registers
 * purchaseListener on billingHelper; onDestroy removes that listener. On each resume it asks the
 * BillingClient for product details of the yearly subscription and the lifetime in-app item. Each
 * answer goes to a ProductQueryCallback with index 0 or 1. Taps on the two option layouts go to
 * PurchaseClickListener with the same split: 0 for yearly, 1 for lifetime.
 */
package com.ss.popuplauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.internal.play_billing.p0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.datepicker.d_2;

import app.util.DataUtils;

import java.util.List;

import app.popup.ui.SettingsClickListener;

import app.popup.ProductQueryCallback;
import app.popup.PurchaseClickListener;
import app.popup.PurchaseListHandler;
import app.popup.YearlySelectionListener;
import app.popup.ItemManager;

import app.drawable.AlertDialogBase;

public class PurchaseActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once per activity so the same instance is passed to billingHelper.a in onCreate and
     * to billingHelper.h in onDestroy.
     */
    public final YearlySelectionListener purchaseListener = new YearlySelectionListener(this, 1);
    public d_2 billingHelper;
    public ProductDetails yearlyProductList;
    public ProductDetails lifetimeProductList;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        p0_2.b(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_purchase, null,
                false);
        int id;
        // The && chain stops at the first lookup that returns null, so id keeps that view's ID and
        // the else branch names exactly that missing view. For example, if textDesc is absent, id
        // is R.id.textDesc and the message ends with its resource name.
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
            setSupportActionBar(toolbar);
            CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
            toolbarLayout.setTitle(getTitle());
            ImageView icon = findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_crown);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
            TextView yearlyText1 = findViewById(R.id.yearlyText1);
            // Formats both yearly strings with "?" as their argument, so they render before any
            // product details have arrived.
            yearlyText1.setText(getString(R.string.yearly_text1, "?"));
            TextView yearlyText2 = findViewById(R.id.yearlyText2);
            yearlyText2.setText(getString(R.string.yearly_text2, "?"));
            ItemManager badgeManager = ItemManager.getInstance(this);
            // billingHelper comes from the ItemManager instance and outlives this activity. That
            // is why the listener must be removed in onDestroy.
            billingHelper = badgeManager.iconLoader;
            billingHelper.a(purchaseListener);

            View layoutYearly = findViewById(R.id.layoutYearly);
            // Index 0 marks the yearly option and index 1 the lifetime option, matching the query
            // callbacks.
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
        // Both queries run again on every resume, so details skipped while the client was not
        // ready are requested later.
        queryYearlyPurchase(billingHelper);
        queryLifetimePurchase(billingHelper);
    }
    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs before onResume, so this call comes before the product queries on each
        // return to the screen.
        billingHelper.g();
    }
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
    /**
     * 打开订阅管理页面
     */
    public final void openSubscriptionSettings() {
        // Builds a Play Store subscription-management address for the yearly product and this
        // package, then opens it with ACTION_VIEW.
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
        AlertDialogBase builder = new AlertDialogBase(this);
        builder.setTitleResource(R.string.l_lk_notice);
        // msgId must be a string resource ID, since it goes straight into the message TextView.
        builder.messageView.setText(msgId);
        builder.setPositiveButton(listener);
        builder.show();
    }
    /**
     * 查询终身产品信息
     */
    public final void queryLifetimePurchase(final d_2 helper) {
        ProductQueryCallback listener = new ProductQueryCallback(this, helper, 1);
        // When isReady() returns false, the query is silently skipped. The next onResume tries again.
        if (helper.f.isReady()) {
            // Requests exactly one product, the "lifetime" item of type "inapp". The answer
            // arrives asynchronously through PurchaseListHandler with index 1 and reaches the
            // ProductQueryCallback built above.
            QueryProductDetailsParams.Product.Builder sb = QueryProductDetailsParams.Product.newBuilder();
            sb.setProductId
                    ("lifetime");
            sb.setProductType
                    ("inapp");
            List<QueryProductDetailsParams.Product> params = List.of(sb.build());
            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            builder.setProductList(params);
            QueryProductDetailsParams execute = builder.build();
            helper.f.queryProductDetailsAsync
                    (execute, new PurchaseListHandler(listener, 1));
        }
    }

    public final void queryYearlyPurchase(d_2 helper) {
        // Follows the same flow as queryLifetimePurchase, but for the "yearly" product of type
        // "subs" and callback index 0. Here too, nothing is sent while the client is not ready.
        ProductQueryCallback listener = new ProductQueryCallback(this, helper, 0);
        com.android.billingclient.api.BillingClient mBillingClient = helper.f;
        if (mBillingClient.isReady()) {
            QueryProductDetailsParams.Product.Builder sb = QueryProductDetailsParams.Product.newBuilder();
            sb.setProductId
                    ("yearly");
            sb.setProductType
                    ("subs");
            List<QueryProductDetailsParams.Product> params = List.of(sb.build());
            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            builder.setProductList(params);
            QueryProductDetailsParams execute = builder.build();
            mBillingClient.queryProductDetailsAsync(execute, new PurchaseListHandler(listener, 0));
        }
    }
}
