package app.events.adapter;

import app.adapters.ItemAdapter;

import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import callbacks.FragmentCallback;

import androidx.core.content.ContextCompat;

import app.ui.AppHelper;

import app.events2.DialogOkListener;

import app.events.RecordingEvent;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.MediaItem;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import player.EventPlayerSheet;
import player.PlayerCache;
import player.PostPlayback;

import app.purchase.ui.ActivityLauncher;

import kotlin.jvm.internal.Intrinsics;

import app.settings.DialogDismissListener;

import source.EventSourceFactory;

// import D0.n_2;  (the first form, kept in a comment)

// import E0.p_2;  (the first form, kept in a comment)

// import N0.C_2;  (the first form, kept in a comment)

// import T0.l_2;  (the first form, kept in a comment)

// import Z3.i_2;  (the first form, kept in a comment)

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;
import com.sylarel.nora.R;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.signin.DeviceLimitActivity;

// import g9.K_2;  (the first form, kept in a comment)
// import g9.s0_2;  (the first form, kept in a comment)

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

// import n5.J_2;  (the first form, kept in a comment)
// import n5.e0_2;  (the first form, kept in a comment)

import org.json.JSONObject;

// import t4.B_2;  (the first form, kept in a comment)

// import x0.A_2;  (the first form, kept in a comment)
// import x0.s;  (the first form, kept in a comment)
// import x0.t_2;  (the first form, kept in a comment)
// import x0.v_2;  (the first form, kept in a comment)
// import x0.x_2;  (the first form, kept in a comment)

/**
 * One click listener class for three unrelated actions, chosen by kind. Kind 1 opens the
 * device-limit confirmation, kind 0 plays a recorded event, and any other kind selects a
 * subscription plan. What first, second and third hold depends on kind, and each branch casts them
 * accordingly.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The arguments map in order to first, second and third, and kind comes last. A caller must
     * pass the objects in the order the chosen branch casts them.
     */
    public ClickActionListener(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.kind == 1) {
            // For kind 1: first is the dialog context, second is the device JSON and third is the
            // DeviceLimitActivity.
            JSONObject device = (JSONObject) this.second;
            Intrinsics.checkNotNullParameter(device, "$device");
            DeviceLimitActivity deviceLimitActivity = (DeviceLimitActivity) this.third;
            Intrinsics.checkNotNullParameter(deviceLimitActivity, "this$0");
            Context dialogContext = (Context) this.first;
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            builder.setTitle(R.string.confirm);
            builder.setMessage(dialogContext.getString(R.string.device_limit_message));
            // The positive button hands the device and activity to DialogOkListener with kind 1.
            // Nothing else here acts on the device.
            builder.setPositiveButton(R.string.yes, new DialogOkListener(1, device, deviceLimitActivity))
                    .setNegativeButton(android.R.string.cancel, new DialogDismissListener(0)).show();
        } else if (this.kind != 0) {
            // For other kinds: first is the launcher, second is the offer that was tapped and
            // third is the product it belongs to.
            ActivityLauncher activityLauncher = (ActivityLauncher) this.first;
            Intrinsics.checkNotNullParameter(activityLauncher, "this$0");
            ProductDetails productDetails = (ProductDetails) this.third;
            Intrinsics.checkNotNullParameter(productDetails, "$product");
            SubscriptionOfferDetails offerDetails = (SubscriptionOfferDetails) this.second;
            String offerToken = offerDetails.getOfferToken();
            Intrinsics.checkNotNullExpressionValue(offerToken, "getOfferToken(...)");
            // The tapped offer's token and product are stored up front. billingPeriod is reset to
            // empty, so a plan with no matching phase below keeps no period from an earlier tap.
            activityLauncher.offerToken = offerToken;
            activityLauncher.product = productDetails;
            activityLauncher.billingPeriod = "";
            // Every plan frame and tint is reset to the unselected look before one is highlighted,
            // so repeated taps leave exactly one plan marked. Each view may be absent, hence the
            // null checks.
            View view2 = activityLauncher.weeklyView;
            if (view2 != null) {
                view2.setBackgroundResource(R.drawable.bg_sub_frame);
            }
            View view3 = activityLauncher.monthlyView;
            if (view3 != null) {
                view3.setBackgroundResource(R.drawable.bg_sub_frame);
            }
            View view4 = activityLauncher.yearlyView;
            if (view4 != null) {
                view4.setBackgroundResource(R.drawable.bg_sub_frame);
            }
            View view5 = activityLauncher.monthlyTintView;
            Context context = activityLauncher.context;
            if (view5 != null) {
                view5.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorDefault));
            }
            View view6 = activityLauncher.yearlyTintView;
            if (view6 != null) {
                view6.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorDefault));
            }
            // This is a string switch on the plan id: hashCode narrows the choice and equals
            // confirms it. An unknown id highlights nothing but still goes through the trial
            // lookup below. The weekly plan has no tint view.
            String planId = offerDetails.getBasePlanId();
            int hashCode = planId.hashCode();
            if (hashCode != -1296574745) {
                if (hashCode != -319000124) {
                    if (hashCode == 1226870736 && planId.equals("weekly1")) {
                        View view7 = activityLauncher.weeklyView;
                        if (view7 != null) {
                            view7.setBackgroundResource(R.drawable.bg_sub_selected);
                        }
                    }
                } else if (planId.equals("monthly1")) {
                    View view8 = activityLauncher.monthlyView;
                    if (view8 != null) {
                        view8.setBackgroundResource(R.drawable.bg_sub_selected);
                    }
                    View view9 = activityLauncher.monthlyTintView;
                    if (view9 != null) {
                        view9.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorDefaultLight));
                    }
                }
            } else if (planId.equals("yearly1")) {
                View view10 = activityLauncher.yearlyView;
                if (view10 != null) {
                    view10.setBackgroundResource(R.drawable.bg_sub_selected);
                }
                View view11 = activityLauncher.yearlyTintView;
                if (view11 != null) {
                    view11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorDefaultLight));
                }
            }
            // productDetails.getSubscriptionOfferDetails() must be non-null. Every offer sharing the tapped plan id is
            // scanned. A pricing phase whose b is 0 overwrites billingPeriod and the offer token
            // with that offer's values. If several match, the last one wins.
            List subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            Intrinsics.checkNotNull(subscriptionOfferDetails);
            for (SubscriptionOfferDetails offerDetails2 : (List<SubscriptionOfferDetails>) subscriptionOfferDetails) {
                if (planId.equals(offerDetails2.getBasePlanId())) {
                    for (PricingPhase pricingPhase : (ArrayList<PricingPhase>) offerDetails2.getPricingPhases().getPricingPhaseList()) {
                        if (pricingPhase.getPriceAmountMicros() == 0L) {
                            String billingPeriod = pricingPhase.getBillingPeriod();
                            Intrinsics.checkNotNullExpressionValue(billingPeriod, "getBillingPeriod(...)");
                            activityLauncher.billingPeriod = billingPeriod;
                            String offerToken2 = offerDetails2.getOfferToken();
                            Intrinsics.checkNotNullExpressionValue(offerToken2, "getOfferToken(...)");
                            activityLauncher.offerToken = offerToken2;
                            TextView textView = activityLauncher.titleView;
                            if (textView != null) {
                                String string = ContextCompat.getString(context, R.string.free_trial_title);
                                String period = activityLauncher.billingPeriod;
                                // Converts an ISO 8601 period to a day count for the trial text.
                                // For example, P1W and P7D both give 7 and P2W gives 14. Matching
                                // is exact, so P1M gives no count here.
                                String s10 = null;
                                int hashCode2 = period.hashCode();
                                if (hashCode2 != 78467) {
                                    if (hashCode2 != 78486) {
                                        if (hashCode2 != 78498) {
                                            if (hashCode2 != 78517) {
                                                if (hashCode2 != 78529) {
                                                    if (hashCode2 != 78560) {
                                                        if (hashCode2 != 78591) {
                                                            if (hashCode2 != 78622) {
                                                                if (hashCode2 == 78653 && period.equals("P7D")) {
                                                                    String string2 = context.getString(R.string.free_trial_days);
                                                                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                                                                    s10 = String.format(string2, Arrays.copyOf(new Object[]{7}, 1));
                                                                }
                                                            } else if (period.equals("P6D")) {
                                                                String string3 = context.getString(R.string.free_trial_days);
                                                                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                                                                s10 = String.format(string3, Arrays.copyOf(new Object[]{6}, 1));
                                                            }
                                                        } else if (period.equals("P5D")) {
                                                            String string4 = context.getString(R.string.free_trial_days);
                                                            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                                                            s10 = String.format(string4, Arrays.copyOf(new Object[]{5}, 1));
                                                        }
                                                    } else if (period.equals("P4D")) {
                                                        String string5 = context.getString(R.string.free_trial_days);
                                                        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                                                        s10 = String.format(string5, Arrays.copyOf(new Object[]{4}, 1));
                                                    }
                                                } else if (period.equals("P3D")) {
                                                    String string6 = context.getString(R.string.free_trial_days);
                                                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                                                    s10 = String.format(string6, Arrays.copyOf(new Object[]{3}, 1));
                                                }
                                            } else if (period.equals("P2W")) {
                                                String string7 = context.getString(R.string.free_trial_days);
                                                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                                                s10 = String.format(string7, Arrays.copyOf(new Object[]{14}, 1));
                                            }
                                        } else if (period.equals("P2D")) {
                                            String string8 = context.getString(R.string.free_trial_days);
                                            Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                                            s10 = String.format(string8, Arrays.copyOf(new Object[]{2}, 1));
                                        }
                                    } else if (period.equals("P1W")) {
                                        String string9 = context.getString(R.string.free_trial_days);
                                        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                                        s10 = String.format(string9, Arrays.copyOf(new Object[]{7}, 1));
                                    }
                                } else if (period.equals("P1D")) {
                                    String string10 = context.getString(R.string.free_trial_days);
                                    Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                                    s10 = String.format(string10, Arrays.copyOf(new Object[]{1}, 1));
                                }
                                // Unknown periods fall back to a one-day trial text
                                if (s10 == null) {
                                    String fallback = context.getString(R.string.free_trial_days);
                                    Intrinsics.checkNotNullExpressionValue(fallback, "getString(...)");
                                    s10 = String.format(fallback, Arrays.copyOf(new Object[]{1}, 1));
                                }
                                // The title becomes the trial title, a space, and the formatted
                                // day text. For P2W that is free_trial_title followed by
                                // free_trial_days filled with 14.
                                String format = String.format("%s %s", Arrays.copyOf(new Object[]{string, s10}, 2));
                                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                                textView.setText(format);
                            }
                            TextView textView2 = activityLauncher.priceView;
                            if (textView2 != null) {
                                String string11 = ContextCompat.getString(context, R.string.free_trial_price);
                                // Price and period come from offerMap, keyed by the offer's plan
                                // id, using the entries formattedPricing and billingPeriod. The
                                // billingPeriod entry must be present.
                                LinkedHashMap offerMap = activityLauncher.offerMap;
                                String offerPlanId = offerDetails2.getBasePlanId();
                                Map pricing = (Map) offerMap.get(offerPlanId);
                                String str = pricing != null ? (String) pricing.get("formattedPricing") : null;
                                Map pricing2 = (Map) offerMap.get(offerPlanId);
                                String str2;
                                if (pricing2 != null) {
                                    str2 = (String) pricing2.get("billingPeriod");
                                } else {
                                    str2 = null;
                                }
                                Intrinsics.checkNotNull(str2);
                                // Only these periods are turned into a unit word. P1D and P3D both
                                // read as day, and P1W and P7D both read as week. Any other period
                                // is shown as its raw ISO text. Lowercasing uses Locale.ROOT, so
                                // the result does not change with the device language.
                                switch (str2) {
                                    case "P1D": {
                                        String string12 = context.getString(R.string.day);
                                        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                                        str2 = string12.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    case "P1M": {
                                        String string13 = context.getString(R.string.month);
                                        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                                        str2 = string13.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    case "P1W": {
                                        String string14 = context.getString(R.string.week);
                                        Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                                        str2 = string14.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    case "P1Y": {
                                        String string15 = context.getString(R.string.year);
                                        Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
                                        str2 = string15.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    case "P3D": {
                                        String string16 = context.getString(R.string.day);
                                        Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
                                        str2 = string16.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    case "P7D": {
                                        String string17 = context.getString(R.string.week);
                                        Intrinsics.checkNotNullExpressionValue(string17, "getString(...)");
                                        str2 = string17.toLowerCase(Locale.ROOT);
                                        Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // Example: with pricing 4.99 and P1M, the text reads
                                // free_trial_price, then "4.99 / " and the month word.
                                textView2.setText(string11 + " " + str + " / " + str2);
                            }
                            // The price view is made visible only when a matching phase was found.
                            // Otherwise its visibility stays as it was.
                            View view12 = activityLauncher.priceView;
                            if (view12 != null) {
                                view12.setVisibility(0);
                            }
                        }
                    }
                }
            }
        } else {
            // For kind 0: first is the tapped holder, second is the adapter, whose owner must be
            // an EventsFragment, and third is the event to play.
            EventViewHolder eventViewHolder = (EventViewHolder) this.first;
            Intrinsics.checkNotNullParameter(eventViewHolder, "this$0");
            ItemAdapter itemAdapter = (ItemAdapter) this.second;
            Intrinsics.checkNotNullParameter(itemAdapter, "this$1");
            RecordingEvent recordingEvent = (RecordingEvent) this.third;
            Intrinsics.checkNotNullParameter(recordingEvent, "$event");
            // Playback starts only for a selected holder. ThumbnailLoadListener sets selected once
            // a video thumbnail with a non-empty URL has loaded.
            if (eventViewHolder.selected) {
                EventsFragment eventsFragment = (EventsFragment) itemAdapter.fragment;
                eventsFragment.getClass();
                App app = App.instance;
                // The interstitial is loaded only when the monitor screen is not open.
                if (!AppHelper.getInstance().isMonitorOpen()) {
                    eventsFragment.loadInterstitialAd();
                }
                // Any sheet still showing is dismissed first, and a fragment left under the
                // full-screen dialog tag goes through a transaction. This prevents the new player
                // from stacking on an old one.
                DialogFragment bottomSheet = eventsFragment.progressDialog;
                if (bottomSheet != null) {
                    bottomSheet.dismissAllowingStateLoss();
                }
                FragmentManager childFragmentManager = eventsFragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
                Fragment findFragmentByTag = childFragmentManager.findFragmentByTag("EventViewFullScreenDialog");
                if (findFragmentByTag != null) {
                    childFragmentManager.beginTransaction().remove(findFragmentByTag).commit();
                }
                // The clip as a media3 MediaItem (always video/mp4), read through one shared cache
                // (PlayerCache) whose upstream is set per click: the event's decrypting source for
                // cloud-encrypted events, plain HTTP otherwise. The inlined library calls, as first
                // written, stay below out of the build.
                String videoUrl = recordingEvent.videoUrl;
                MediaItem.Builder itemBuilder = new MediaItem.Builder();
                if (videoUrl != null) {
                    itemBuilder.setUri(Uri.parse(videoUrl)).setMimeType("video/mp4");
                }
                MediaItem mediaItem = itemBuilder.build();
                if (PlayerCache.cache == null) {
                    Context applicationContext = AppHelper.getInstance().getApplicationContext().getApplicationContext();
                    PlayerCache.cache = new SimpleCache(PlayerCache.cacheDir, new NoOpCacheEvictor(), new StandaloneDatabaseProvider(applicationContext));
                }
                if (PlayerCache.sourceFactory == null) {
                    PlayerCache.sourceFactory = new CacheDataSource.Factory().setCache(PlayerCache.cache)
                            .setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(PlayerCache.cache))
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                }
                Context upstreamContext = AppHelper.getInstance().getApplicationContext();
                if (recordingEvent.isCloudEncrypted) {
                    PlayerCache.sourceFactory.setUpstreamDataSourceFactory(new DefaultDataSource.Factory(upstreamContext, new EventSourceFactory(recordingEvent)));
                } else {
                    PlayerCache.sourceFactory.setUpstreamDataSourceFactory(new DefaultDataSource.Factory(upstreamContext, new DefaultHttpDataSource.Factory()));
                }
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(PlayerCache.sourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
/*
                B_2 clippingBuilder = new B_2(false);
                J_2 sharedValue = n5.L_2.b;
                e0_2 emptyList = e0_2.e;
                List streamKeys = Collections.emptyList();
                v_2 requestInfo = v_2.a;
                String str3 = recordingEvent.videoUrl;
                Uri parse;
                // A null videoUrl gives no Uri and therefore no video properties. A present URL is
                // always treated as video/mp4.
                if (str3 == null) {
                    parse = null;
                } else {
                    parse = Uri.parse(str3);
                }
                x0.u_2 videoProperties;
                if (parse != null) {
                    videoProperties = new x0.u_2(parse, "video/mp4", streamKeys, emptyList, -9223372036854775807L);
                } else {
                    videoProperties = null;
                }
                s clipping = new s(clippingBuilder);
                t_2 liveSettings = new t_2();
                A_2 metadata = A_2.H;
                x_2 mediaItem = new x_2("", clipping, videoProperties, liveSettings, metadata, requestInfo);
                // The cache and the source factory are created lazily once and then shared across
                // all clicks. The cache must exist first because the factory reads it.
                if (PlayerCache.cache == null) {
                    Object cacheState = E0.s.j;
                    File file = PlayerCache.cacheDir;
                    p_2 evictor = new p_2();
                    Context applicationContext = AppHelper.getInstance().getApplicationContext().getApplicationContext();
                    C0.b_2 databaseProvider = new C0.b_2(applicationContext, "exoplayer_internal.db", null, 1);
                    PlayerCache.cache = new E0.s(file, evictor, databaseProvider);
                }
                if (PlayerCache.sourceFactory == null) {
                    E0.c_2 cacheFactory = new E0.c_2();
                    cacheFactory.b = new n_2();
                    E0.s cache = PlayerCache.cache;
                    Intrinsics.checkNotNull(cache);
                    cacheFactory.a = cache;
                    i_2 sinkFactory = new i_2(7, false);
                    E0.s sinkCache = PlayerCache.cache;
                    Intrinsics.checkNotNull(sinkCache);
                    sinkFactory.b = sinkCache;
                    cacheFactory.c = sinkFactory;
                    cacheFactory.d = false;
                    cacheFactory.b = new n_2();
                    cacheFactory.f = 2;
                    PlayerCache.sourceFactory = cacheFactory;
                }
                // The shared factory's upstream e is reassigned on every click to match this
                // event. Encrypted cloud events read through an EventSourceFactory built for this
                // event, and all others read through a plain upstream.
                if (recordingEvent.isCloudEncrypted) {
                    E0.c_2 sourceFactory = PlayerCache.sourceFactory;
                    Intrinsics.checkNotNull(sourceFactory);
                    Context context2 = AppHelper.getInstance().getApplicationContext();
                    EventSourceFactory eventSourceFactory = new EventSourceFactory(recordingEvent);
                    sourceFactory.e = new w2.q_2(context2, eventSourceFactory);
                } else {
                    E0.c_2 sourceFactory = PlayerCache.sourceFactory;
                    Intrinsics.checkNotNull(sourceFactory);
                    Context context3 = AppHelper.getInstance().getApplicationContext();
                    B9.B_2 upstreamFactory = new B9.B_2(1);
                    sourceFactory.e = new w2.q_2(context3, upstreamFactory);
                }
                E0.c_2 sourceFactory = PlayerCache.sourceFactory;
                Intrinsics.checkNotNull(sourceFactory);
                l_2 extractorsFactory = new l_2();
                B5.a_2 extractorFactory = new B5.a_2(extractorsFactory, 14);
                U5.e_2 sessionProvider = new U5.e_2(18);
                videoProperties.getClass();
                videoProperties.getClass();
                C_2 mediaSource = new C_2(mediaItem, sourceFactory, extractorFactory, sessionProvider);
*/
                try {
                    // The sheet is created once and reused. If J() returns true, the click stops
                    // here without showing it again or posting another playback.
                    if (eventsFragment.progressDialog == null) {
                        eventsFragment.progressDialog = new EventPlayerSheet();
                    }
                    Fragment sheetFragment = eventsFragment.progressDialog;
                    Boolean shown;
                    if (sheetFragment != null) {
                        shown = sheetFragment.isAdded();
                    } else {
                        shown = null;
                    }
                    Intrinsics.checkNotNull(shown);
                    if (shown) {
                        return;
                    }
                    DialogFragment sheetDialog = eventsFragment.progressDialog;
                    if (sheetDialog != null) {
                        sheetDialog.show(childFragmentManager, "EventViewFullScreenDialog");
                    }
                } catch (IllegalStateException unused) {
                    return;
                } catch (NullPointerException unused2) {
                    return;
                }
                EventPlayerSheet eventPlayerSheet = eventsFragment.progressDialog;
                if (eventPlayerSheet != null) {
                    eventPlayerSheet.dismissListener = new FragmentCallback(eventsFragment, 19);
                }
                if (eventPlayerSheet != null) {
                    // The sheet's lifecycle scope (androidx's own); its inlined creation, as first
                    // written, stays below out of the build.
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(eventPlayerSheet);
/*
                    androidx.lifecycle.x_2 lifecycle = eventPlayerSheet.l0;
                    Intrinsics.checkNotNullParameter(lifecycle, "<this>");
                    androidx.lifecycle.q_2 scope;
                    // Reuse the lifecycle's coroutine scope, creating and registering it on first use
                    outer: while (true) {
                        AtomicReference scopeRef = lifecycle.a;
                        scope = (androidx.lifecycle.q_2) scopeRef.get();
                        if (scope != null) {
                            break;
                        }
                        s0_2 job = new s0_2(null);
                        n9.d_2 dispatcher = K_2.a;
                        M8.i_2 scopeContext = android.support.v4.media.session.b_2.I(job, l9.n_2.a.f);
                        scope = new androidx.lifecycle.q_2(lifecycle, scopeContext);
                        // If another thread installs a scope first, compareAndSet fails and the
                        // outer loop picks up that scope. Only the thread that installs the scope
                        // launches the registration job, so each lifecycle gets one scope.
                        do {
                            if (scopeRef.compareAndSet(null, scope)) {
                                n9.d_2 registerDispatcher = K_2.a;
                                g9.C_2.r(scope, l9.n_2.a.f, new androidx.lifecycle.p_2(scope, null), 2);
                                break outer;
                            }
                        } while (scopeRef.get() == null);
                    }
                    // PostPlayback is launched with the prepared media source in the sheet's
                    // lifecycle scope.
*/
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PostPlayback(eventPlayerSheet, mediaSource, null));
                }
                App app2 = App.instance;
                FirebaseAnalytics firebaseAnalytics = AppHelper.getInstance().getFirebaseAnalytics();
                if (firebaseAnalytics != null) {
                    // The view event is logged only when analytics has been initialised.
                    firebaseAnalytics.logEvent("event_view_event", null);
                }
                // Only wider-than-tall recordings switch the activity to sensor landscape. Square
                // or portrait recordings leave the orientation unchanged.
                if (recordingEvent.width > recordingEvent.height) {
                    eventsFragment.requireActivity().setRequestedOrientation(6);
                }
            }
        }
    }
}
