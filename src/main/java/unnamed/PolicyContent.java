/*
 * Composable body for two screens, chosen by the variant byte. Variant 0 reads a document kind
 * from the screen's arguments and builds that document's titled sections from string resources for
 * PolicyBuilder.build. Any other variant builds a list of promotional entries for
 * CoroutineBuilders.promoRow. Both branches remember a PolicyLinkAction in the composer, keyed on
 * the view model, so the same action object survives recomposition until the view model changes.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;

import com.melnotec.cookbook.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class PolicyContent implements Lambda4 {
    /**
     * Selects which screen invoke composes: 0 is the document screen and every other value is the
     * promo screen.
     */
    public final byte variant;
    public final Context context;
    public final AppScope viewModel;

    public PolicyContent(Context context, AppScope appScope, byte variant) {
        this.variant = variant;
        this.context = context;
        this.viewModel = appScope;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.variant) {
            case 0: {
                Scope scope = (Scope) obj;
                ScreenState screenState = (ScreenState) obj2;
                Composer composer = (Composer) obj3;
                Integer changed = (Integer) obj4;
                BaseBundle arguments = screenState.args.getArguments();
                String docName;
                // A missing argument bundle or a missing doc key falls back to the Privacy
                // document.
                if (arguments == null || (docName = arguments.getString("doc")) == null) {
                    docName = "Privacy";
                }
                // valueOf is exact and case-sensitive, so any other name throws
                // IllegalArgumentException rather than falling back.
                PolicyKind policyKind = PolicyKind.valueOf(docName);
                Context context = this.context;
                int ordinal = policyKind.ordinal();
                List headerSections;
                // Ordinal 0 selects the privacy strings and ordinal 1 the terms strings; any other
                // ordinal goes to Errors.unreachable and returns null.
                if (ordinal == 0) {
                    String title = context.getString(R.string.privacy_cookbook_title);
                    String body = context.getString(R.string.privacy_cookbook_body);
                    headerSections = RecipeScaling.listOf(new PolicySection(title, body));
                } else {
                    if (ordinal != 1) {
                        Errors.unreachable();
                        return null;
                    }
                    String title = context.getString(R.string.terms_cookbook_title);
                    String body = context.getString(R.string.terms_cookbook_body);
                    headerSections = RecipeScaling.listOf(new PolicySection(title, body));
                }
                LocalDate localDate = PolicyBuilder.DATE;
                int ordinal2 = policyKind.ordinal();
                List bodySections;
                if (ordinal2 == 0) {
                    // The privacy document has eight titled sections, each built from a title and
                    // body resource pair.
                    bodySections = RecipeScaling.listOfArray(new PolicySection[]{PolicyBuilder.section(context, R.string.privacy_who_title, R.string.privacy_who_body), PolicyBuilder.section(context, R.string.privacy_account_title, R.string.privacy_account_body), PolicyBuilder.section(context, R.string.privacy_sent_title, R.string.privacy_sent_body), PolicyBuilder.section(context, R.string.privacy_reports_title, R.string.privacy_reports_body), PolicyBuilder.section(context, R.string.privacy_phone_title, R.string.privacy_phone_body), PolicyBuilder.section(context, R.string.privacy_calendar_title, R.string.privacy_calendar_body), PolicyBuilder.section(context, R.string.privacy_news_title, R.string.privacy_news_body), PolicyBuilder.section(context, R.string.privacy_promo_title, R.string.privacy_promo_body)});
                } else {
                    if (ordinal2 != 1) {
                        Errors.unreachable();
                        return null;
                    }
                    // The terms document has five titled sections.
                    bodySections = RecipeScaling.listOfArray(new PolicySection[]{PolicyBuilder.section(context, R.string.terms_apply_title, R.string.terms_apply_body), PolicyBuilder.section(context, R.string.terms_source_title, R.string.terms_source_body), PolicyBuilder.section(context, R.string.terms_updates_title, R.string.terms_updates_body), PolicyBuilder.section(context, R.string.terms_access_title, R.string.terms_access_body), PolicyBuilder.section(context, R.string.terms_asis_title, R.string.terms_asis_body)});
                }
                int ordinal3 = policyKind.ordinal();
                List closingSections;
                // Only the privacy document ends with the rights section; terms gets an empty
                // closing list.
                if (ordinal3 != 0) {
                    if (ordinal3 != 1) {
                        Errors.unreachable();
                        return null;
                    }
                    closingSections = CollectionsKt.emptyList();
                } else {
                    closingSections = RecipeScaling.listOf(PolicyBuilder.section(context, R.string.privacy_rights_title, R.string.privacy_rights_body));
                }
                // Body sections come first, then the app-specific section, then the closing ones.
                ArrayList allSections = Readers.plus(Readers.plus(bodySections, headerSections), closingSections);
                boolean viewModelChanged = composer.changed(this.viewModel);
                Object remembered = composer.rememberedValue();
                // The action is rebuilt only when the composer reports a different view model or
                // has nothing stored yet, which keeps one instance across recompositions.
                if (viewModelChanged || remembered == Defaults.EMPTY) {
                    remembered = new PolicyLinkAction(this.viewModel, (byte) 6);
                    composer.updateRememberedValue(remembered);
                }
                PolicyBuilder.build(policyKind, allSections, (Action) remembered, composer, 0);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Scope scope = (Scope) obj;
                ScreenState screenState = (ScreenState) obj2;
                Composer composer = (Composer) obj3;
                Integer changed = (Integer) obj4;
                Context context = this.context;
                String platformTitle = context.getString(R.string.promo_platform_title);
                String platformText = context.getString(R.string.promo_platform_text);
                String platformAction = context.getString(R.string.promo_platform_action);
                // Each promo entry holds an id, a kind, a title, a text, an action label and a web
                // address.
                PromoItem platformItem = new PromoItem("platform", PromoKind.Platform, platformTitle, platformText, platformAction, "https://vendor.example/");
                String shoppingTitle = context.getString(R.string.promo_shopping_title);
                String shoppingText = context.getString(R.string.promo_shopping_text);
                // The four app entries share the same open-app action label.
                String shoppingAction = context.getString(R.string.promo_open_app);
                PromoItem shoppingItem = new PromoItem("shopping", PromoKind.App, shoppingTitle, shoppingText, shoppingAction, "https://shopping.vendor.example/");
                String familyTitle = context.getString(R.string.promo_family_title);
                String familyText = context.getString(R.string.promo_family_text);
                String familyAction = context.getString(R.string.promo_open_app);
                PromoItem familyItem = new PromoItem("family", PromoKind.App, familyTitle, familyText, familyAction, "https://family.vendor.example/");
                String workoutTitle = context.getString(R.string.promo_workout_title);
                String workoutText = context.getString(R.string.promo_workout_text);
                String workoutAction = context.getString(R.string.promo_open_app);
                PromoItem workoutItem = new PromoItem("workout", PromoKind.App, workoutTitle, workoutText, workoutAction, "https://workout.vendor.example/");
                String petsTitle = context.getString(R.string.promo_pets_title);
                String petsText = context.getString(R.string.promo_pets_text);
                String petsAction = context.getString(R.string.promo_open_app);
                PromoItem petsItem = new PromoItem("pets", PromoKind.App, petsTitle, petsText, petsAction, "https://pets.vendor.example/");
                String storeTitle = context.getString(R.string.promo_store_title);
                String storeText = context.getString(R.string.promo_store_text);
                String storeAction = context.getString(R.string.promo_store_action);
                PromoItem storeItem = new PromoItem("store", PromoKind.Merch, storeTitle, storeText, storeAction, "https://store.vendor.example/");
                String blogTitle = context.getString(R.string.promo_blog_title);
                String blogText = context.getString(R.string.promo_blog_text);
                String blogAction = context.getString(R.string.promo_blog_action);
                Iterable allItems = RecipeScaling.listOfArray(new PromoItem[]{platformItem, shoppingItem, familyItem, workoutItem, petsItem, storeItem, new PromoItem("blog", PromoKind.Blog, blogTitle, blogText, blogAction, "https://vendor.example/blog")});
                ArrayList otherItems = new ArrayList();
                // Leaves out this app's own entry.
                for (Object item : allItems) {
                    if (!((PromoItem) item).id.equals("cookbook")) {
                        otherItems.add(item);
                    }
                }
                boolean viewModelChanged = composer.changed(this.viewModel);
                Object remembered = composer.rememberedValue();
                if (viewModelChanged || remembered == Defaults.EMPTY) {
                    remembered = new PolicyLinkAction(this.viewModel, (byte) 0);
                    composer.updateRememberedValue(remembered);
                }
                // The filtered list keeps its original order, and the same id used for filtering
                // is also passed on to promoRow.
                CoroutineBuilders.promoRow(otherItems, "cookbook", (Action) remembered, composer, 48);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
