/*
 * Looks up the numeric Android resource IDs for the lucky-star screens by name at run time, and
 * stores them in public static int fields that other code reads. init(Context) first saves the
 * package name and Resources of the given context in two static fields. It then fills each ID
 * field that is still 0 by calling the inherited loadIdentifierResource with the resource's name,
 * its resource type and that package name. getAnim and getDrawable do the same lookup for a name
 * the caller passes in, using the saved Resources and package name, so init must run before them.
 * All state is static and shared by every caller in the process, and a value of 0 marks an ID that
 * has not been filled yet.
 */
package com.tencent.pandora.tool;

import android.content.Context;
import android.content.res.Resources;

/*
* 获取资源ID
*/
public class ResGetUtil extends ResID {

    /**
     * Package name of the context most recently passed to init. It is overwritten on every init
     * call and is the package argument of every lookup in this class, including the ones in
     * getAnim and getDrawable.
     */
    public static String packageName;
    /**
     * Resources of that same context, also replaced on every init call. getAnim and getDrawable
     * look up through this field, so until init has run it is still null.
     */
    public static Resources resources;

    /**
     * Both saved fields are assigned before any lookup, so every block below resolves against the
     * new context. Each block then tests its own field for 0 and looks it up only in that case, so
     * IDs found by an earlier call are kept. For example, if init runs with context A and then
     * with context B, an ID that was already non-zero keeps the value resolved through A, while
     * packageName and resources now point at B. A field that is still 0 after its lookup is tried
     * again on the next call.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();

        // The third argument is the Android resource type. This method uses layout, style, id,
        // anim, color and drawable. The name string must match the resource exactly as it is
        // declared, because the lookup is by string and not by a compiled constant.
        if(pandora_lucky_loading_dialog == 0) {
            pandora_lucky_loading_dialog = loadIdentifierResource(resources, "pandora_lucky_loading_dialog", "layout", packageName);
        }
        // The field name and the resource name differ here: draw_dialog is filled from the style
        // named drawDialog. The quoted string is what ties the field to the resource, so renaming
        // the style means changing this string, and renaming the field does not affect the lookup.
        if(draw_dialog == 0) {
            draw_dialog = loadIdentifierResource(resources, "drawDialog", "style", packageName);
        }
        // One of the three style lookups in this method; the other two are drawDialog above and
        // qmsdk_translucent further down.
        if(loadingDialog == 0){
            loadingDialog = loadIdentifierResource(resources, "loadingDialog", "style", packageName);
        }
        // This is an id-type lookup, not a layout. It yields the kind of value that Android's
        // findViewById takes for a view inside one of the layouts resolved here.
        if(loadingImageView == 0) {
            loadingImageView = loadIdentifierResource(resources, "loadingImageView", "id", packageName);
        }
        // myAnima is filled from the anim resource ams_dialog_enter_anim, which is another case
        // where only the quoted string links the field to its resource.
        if(myAnima == 0) {
            myAnima = loadIdentifierResource(resources, "ams_dialog_enter_anim", "anim", packageName);
        }
        // Layout, style and id lookups are mixed through this method. Each block reads and writes
        // only its own field, so the blocks do not depend on one another and their order can
        // change without effect.
        if(pandora_lucky_star_view == 0) {
            pandora_lucky_star_view = loadIdentifierResource(resources, "pandora_lucky_star_view", "layout", packageName);
        }
        if(pandora_lucky_main_ui == 0) {
            pandora_lucky_main_ui = loadIdentifierResource(resources, "pandora_lucky_main_ui", "layout", packageName);
        }
        if(pandora_lucky_main_ui_item == 0) {
            pandora_lucky_main_ui_item = loadIdentifierResource(resources, "pandora_lucky_main_ui_item", "layout", packageName);
        }
        if(pandora_lucky_star_props_item == 0) {
            pandora_lucky_star_props_item = loadIdentifierResource(resources, "pandora_lucky_star_props_item", "layout", packageName);
        }
        if(pandora_lucky_star_package_dialog == 0) {
            pandora_lucky_star_package_dialog = loadIdentifierResource(resources, "pandora_lucky_star_package_dialog", "layout", packageName);
        }
        if(pandora_lucky_star_props == 0) {
            pandora_lucky_star_props = loadIdentifierResource(resources, "pandora_lucky_star_props", "layout", packageName);
        }
        // From here on, most lookups use the id type and give view IDs, with a few drawables, one
        // color and one style in between. The type string in each block, not the field's name or
        // position, decides which kind of resource the field holds.
        if(get_luckystar == 0) {
            get_luckystar = loadIdentifierResource(resources, "get_luckystar", "id", packageName);
        }
        if(get_luckey_relative == 0) {
            get_luckey_relative = loadIdentifierResource(resources, "get_luckey_relative", "id", packageName);
        }
        if(rule_name == 0) {
            rule_name = loadIdentifierResource(resources, "rule_name", "id", packageName);
        }
        if(rule == 0) {
            rule = loadIdentifierResource(resources, "rule", "id", packageName);
        }
        if(close_btn == 0) {
            close_btn = loadIdentifierResource(resources, "close_btn", "id", packageName);
        }
        if(lucky_star_bg_image == 0) {
            lucky_star_bg_image = loadIdentifierResource(resources, "lucky_star_bg_image", "id", packageName);
        }
        if(home_bg == 0) {
            home_bg = loadIdentifierResource(resources, "home_bg", "id", packageName);
        }
        if(props_close_btn == 0) {
            props_close_btn = loadIdentifierResource(resources, "props_close_btn", "id", packageName);
        }
        if(props_title == 0) {
            props_title = loadIdentifierResource(resources, "props_title", "id", packageName);
        }
        if(explanation_list == 0) {
            explanation_list = loadIdentifierResource(resources, "explanation_list", "id", packageName);
        }
        if(now_price == 0) {
            now_price = loadIdentifierResource(resources, "now_price", "id", packageName);
        }
        if(now_price_num == 0) {
            now_price_num = loadIdentifierResource(resources, "now_price_num", "id", packageName);
        }
        if(old_price == 0) {
            old_price = loadIdentifierResource(resources, "old_price", "id", packageName);
        }
        if(old_price_num == 0) {
            old_price_num = loadIdentifierResource(resources, "old_price_num", "id", packageName);
        }
        if(desc == 0) {
            desc = loadIdentifierResource(resources, "desc", "id", packageName);
        }
        if(props_buy == 0) {
            props_buy = loadIdentifierResource(resources, "props_buy", "id", packageName);
        }
        if(props_image == 0) {
            props_image = loadIdentifierResource(resources, "props_image", "id", packageName);
        }
        if(props_name == 0) {
            props_name = loadIdentifierResource(resources, "props_name", "id", packageName);
        }
        if(lucky_star_content_bg == 0) {
            lucky_star_content_bg = loadIdentifierResource(resources, "lucky_star_content_bg", "id", packageName);
        }
        if(lucky_star_content == 0) {
            lucky_star_content = loadIdentifierResource(resources, "lucky_star_content", "id", packageName);
        }
        if(lucky_star_titlecontent == 0) {
            lucky_star_titlecontent = loadIdentifierResource(resources, "lucky_star_titlecontent", "id", packageName);
        }
        if(lucky_star_product_bg == 0) {
            lucky_star_product_bg = loadIdentifierResource(resources, "lucky_star_product_bg", "id", packageName);
        }
        if(lucky_star_product == 0) {
            lucky_star_product = loadIdentifierResource(resources, "lucky_star_product", "id", packageName);
        }
        if(lucky_star_divider == 0) {
            lucky_star_divider = loadIdentifierResource(resources, "lucky_star_divider", "id", packageName);
        }
        if(title_layout_bg == 0) {
            title_layout_bg = loadIdentifierResource(resources, "title_layout_bg", "id", packageName);
        }
        if(pandora_title_star_layout == 0) {
            pandora_title_star_layout = loadIdentifierResource(resources, "pandora_title_star_layout", "id", packageName);
        }
        if(pandora_title == 0) {
            pandora_title = loadIdentifierResource(resources, "pandora_title", "id", packageName);
        }
        if(discount == 0) {
            discount = loadIdentifierResource(resources, "discount", "id", packageName);
        }
        if(pandora_props_up_bg == 0) {
            pandora_props_up_bg = loadIdentifierResource(resources, "pandora_props_up_bg", "id", packageName);
        }
        if(pandroa_diamond == 0) {
            pandroa_diamond = loadIdentifierResource(resources, "pandroa_diamond", "id", packageName);
        }
        if(props_home_bg == 0) {
            props_home_bg = loadIdentifierResource(resources, "props_home_bg", "id", packageName);
        }
        if(pandora_light == 0) {
            pandora_light =loadIdentifierResource(resources, "pandora_light", "id", packageName);
        }
        // This is the only lookup of type color. The field therefore holds a color resource ID,
        // which has to be turned into a color value through Resources; the ID is not itself a
        // color.
        if(lucky_star_diamond == 0) {
            lucky_star_diamond = loadIdentifierResource(resources, "lucky_star_diamond", "color", packageName);
        }
        // A drawable ID. It is resolved in the same pass as the view IDs around it, and the guard
        // keeps the value from an earlier call.
        if(add_pic == 0) {
            add_pic = loadIdentifierResource(resources, "add_pic", "drawable", packageName);
        }
        // The third style lookup. The style type gives the ID form of a theme or style resource,
        // which is different from the id and layout types used on either side of it.
        if(qmsdk_translucent == 0) {
            qmsdk_translucent = loadIdentifierResource(resources, "qmsdk_translucent", "style", packageName);
        }
        if(add_image_left == 0) {
            add_image_left= loadIdentifierResource(resources, "add_image_left", "id", packageName);
        }
        if(add_image_right == 0) {
            add_image_right= loadIdentifierResource(resources, "add_image_right", "id", packageName);
        }
        if(props_num == 0) {
            props_num= loadIdentifierResource(resources, "props_num", "id", packageName);
        }
        if(not_lucky_star_title == 0) {
            not_lucky_star_title =  loadIdentifierResource(resources, "not_lucky_star_title", "id", packageName);
        }
        if(rule_name_scroll_view == 0) {
            rule_name_scroll_view = loadIdentifierResource(resources, "rule_name_scroll_view", "id", packageName);
        }
        if(get_luckystar_shadow_light == 0) {
            get_luckystar_shadow_light = loadIdentifierResource(resources, "get_luckystar_shadow_light", "id", packageName);
        }
        // Three drawables, pandora_show_dialog_default, _six and _seven, are resolved one after
        // another. Each one has its own guard, so if one name is missing from the resources, only
        // that field stays 0.
        if(pandora_show_dialog_default == 0 ) {
            pandora_show_dialog_default =  loadIdentifierResource(resources, "pandora_show_dialog_default", "drawable", packageName);
        }
        if(pandora_show_dialog_six == 0) {
            pandora_show_dialog_six = loadIdentifierResource(resources, "pandora_show_dialog_six", "drawable", packageName);
        }
        if(pandora_show_dialog_seven == 0) {
            pandora_show_dialog_seven = loadIdentifierResource(resources, "pandora_show_dialog_seven", "drawable", packageName);
        }
        if(pandora_cat == 0) {
            pandora_cat = loadIdentifierResource(resources, "pandora_cat", "drawable", packageName);
        }
        if(get_luckystar_shadow_light_top == 0) {
            get_luckystar_shadow_light_top = loadIdentifierResource(resources, "get_luckystar_shadow_light_top", "id", packageName);
        }
        if(lucky_4star == 0) {
            lucky_4star = loadIdentifierResource(resources, "lucky_4star", "id", packageName);
        }
        if(horizon_listview == 0) {
            horizon_listview = loadIdentifierResource(resources, "horizon_listview", "id", packageName);
        }
        if(show_dialog_close_btn == 0) {
            show_dialog_close_btn = loadIdentifierResource(resources, "show_dialog_close_btn", "id", packageName);
        }
        if(show_dialog_props_contain == 0) {
            show_dialog_props_contain = loadIdentifierResource(resources, "show_dialog_props_contain", "id", packageName);
        }
        if(show_dialog_props_list == 0) {
            show_dialog_props_list = loadIdentifierResource(resources, "show_dialog_props_list", "id", packageName);
        }
        if(show_dialog_buy == 0) {
            show_dialog_buy = loadIdentifierResource(resources, "show_dialog_buy", "id", packageName);
        }
        // Two layouts for the show-dialog view and its prop items. The id lookups around them
        // resolve the views inside those layouts.
        if(pandora_show_dialog_view == 0) {
            pandora_show_dialog_view = loadIdentifierResource(resources, "pandora_show_dialog_view", "layout", packageName);
        }
        if(pandora_show_dialog_props_item == 0) {
            pandora_show_dialog_props_item = loadIdentifierResource(resources, "pandora_show_dialog_props_item", "layout", packageName);
        }
        if(show_dialog_props_list_scrollview == 0) {
            show_dialog_props_list_scrollview = loadIdentifierResource(resources, "show_dialog_props_list_scrollview", "id", packageName);
        }
        if(show_dialog_prop_bg == 0) {
            show_dialog_prop_bg = loadIdentifierResource(resources, "show_dialog_prop_bg", "id", packageName);
        }
        if(show_dialog_down_bg == 0) {
            show_dialog_down_bg = loadIdentifierResource(resources, "show_dialog_down_bg", "id", packageName);
        }
        if(show_dialog_old_price == 0) {
            show_dialog_old_price = loadIdentifierResource(resources, "show_dialog_old_price", "id", packageName);
        }
        if(show_dialog_old_price_num == 0) {
            show_dialog_old_price_num = loadIdentifierResource(resources, "show_dialog_old_price_num", "id", packageName);
        }
        if(show_dialog_now_price == 0) {
            show_dialog_now_price = loadIdentifierResource(resources, "show_dialog_now_price", "id", packageName);
        }
        if(show_dialog_discount == 0) {
            show_dialog_discount = loadIdentifierResource(resources, "show_dialog_discount", "id", packageName);
        }
        if(show_dialog_props_image == 0) {
            show_dialog_props_image = loadIdentifierResource(resources, "show_dialog_props_image", "id", packageName);
        }
        if(show_dialog_bg == 0) {
            show_dialog_bg = loadIdentifierResource(resources, "show_dialog_bg", "id", packageName);
        }
        if(show_dialog_star == 0) {
            show_dialog_star = loadIdentifierResource(resources, "show_dialog_star", "id", packageName);
        }
        if(show_dialog_price == 0) {
            show_dialog_price = loadIdentifierResource(resources, "show_dialog_price", "id", packageName);
        }
        if(show_dialog_default == 0) {
            show_dialog_default = loadIdentifierResource(resources, "show_dialog_default", "id", packageName);
        }
        if(show_dialog_dotted_line == 0) {
            show_dialog_dotted_line = loadIdentifierResource(resources, "show_dialog_dotted_line", "id", packageName);
        }
        if(show_dialog_down == 0) {
            show_dialog_down = loadIdentifierResource(resources, "show_dialog_down", "id", packageName);
        }
        if(show_dialog_left == 0) {
            show_dialog_left = loadIdentifierResource(resources, "show_dialog_left", "id", packageName);
        }
        if(show_dialog_right == 0) {
            show_dialog_right = loadIdentifierResource(resources, "show_dialog_right", "id", packageName);
        }
        if(viewpager == 0) {
            viewpager = loadIdentifierResource(resources, "viewpager", "id", packageName);
        }
        if(pandora_dialog_bg == 0) {
            pandora_dialog_bg = loadIdentifierResource(resources, "pandora_dialog_bg", "id", packageName);
        }
        if(pandora_limit_time == 0) {
            pandora_limit_time = loadIdentifierResource(resources, "pandora_limit_time", "id", packageName);
        }
        if(prop_image_icon == 0) {
            prop_image_icon = loadIdentifierResource(resources, "prop_image_icon", "id", packageName);
        }
        if(pandora_daily_buy_count == 0) {
            pandora_daily_buy_count = loadIdentifierResource(resources, "pandora_daily_buy_count", "id", packageName);
        }
        if(pandora_click_detail == 0) {
            pandora_click_detail = loadIdentifierResource(resources, "pandora_click_detail", "id", packageName);
        }
        if(pandora_charge == 0) {
            pandora_charge = loadIdentifierResource(resources, "pandora_charge", "id", packageName);
        }
        if(pandora_home_price == 0) {
            pandora_home_price = loadIdentifierResource(resources, "pandora_home_price", "id", packageName);
        }
        if(pandora_home_diamond == 0) {
            pandora_home_diamond = loadIdentifierResource(resources, "pandora_home_diamond", "id", packageName);
        }
        if(pandora_libao_bg == 0) {
            pandora_libao_bg = loadIdentifierResource(resources, "pandora_libao_bg", "id", packageName);
        }
        if(pandora_item_bg == 0) {
            pandora_item_bg = loadIdentifierResource(resources, "pandora_item_bg", "id", packageName);
        }
        if(pandora_right_ge == 0) {
            pandora_right_ge = loadIdentifierResource(resources, "pandora_right_ge", "id", packageName);
        }
        if(title_radio_group == 0) {
            title_radio_group = loadIdentifierResource(resources, "title_radio_group", "id", packageName);
        }
        if(pandora_previous_icon == 0) {
            pandora_previous_icon = loadIdentifierResource(resources, "pandora_previous_icon", "id", packageName);
        }
        if(pandora_next_icon == 0) {
            pandora_next_icon = loadIdentifierResource(resources, "pandora_next_icon", "id", packageName);
        }
        if(lucky_tab == 0) {
            lucky_tab = loadIdentifierResource(resources, "lucky_tab", "id", packageName);
        }
        if(lucky_tab_need == 0) {
            lucky_tab_need = loadIdentifierResource(resources, "lucky_tab_need", "id", packageName);
        }
        if(lucky_tab_like == 0) {
            lucky_tab_like = loadIdentifierResource(resources, "lucky_tab_like", "id", packageName);
        }
        if(pandora_libao_2 == 0) {
            pandora_libao_2 = loadIdentifierResource(resources, "pandora_libao_2", "id", packageName);
        }
        if(left_libao == 0) {
            left_libao = loadIdentifierResource(resources, "left_libao", "id", packageName);
        }
        if(right_libao == 0) {
            right_libao = loadIdentifierResource(resources, "right_libao", "id", packageName);
        }
        if(pandora_libao_jiange == 0) {
            pandora_libao_jiange = loadIdentifierResource(resources, "pandora_libao_jiange", "id", packageName);
        }
        if(pandora_libao_name == 0) {
            pandora_libao_name = loadIdentifierResource(resources, "pandora_libao_name", "id", packageName);
        }
        if(image_button == 0) {
            image_button = loadIdentifierResource(resources, "image_button", "id", packageName);
        }
        if(pandora_daojishi == 0) {
            pandora_daojishi = loadIdentifierResource(resources, "pandora_daojishi", "id", packageName);
        }
        // The layout of the failed dialog. The four id lookups after it resolve the views named
        // failed_dialog_* inside that dialog.
        if(pandora_lucky_star_failed_dialog == 0) {
            pandora_lucky_star_failed_dialog = loadIdentifierResource(resources, "pandora_lucky_star_failed_dialog", "layout", packageName);
        }
        if(failed_dialog_content_bg == 0) {
            failed_dialog_content_bg = loadIdentifierResource(resources, "failed_dialog_content_bg", "id", packageName);
        }
        if(failed_dialog_content == 0) {
            failed_dialog_content = loadIdentifierResource(resources, "failed_dialog_content", "id", packageName);
        }
        if(failed_dialog_confirm == 0){
            failed_dialog_confirm =loadIdentifierResource(resources, "failed_dialog_confirm", "id", packageName);
        }
        if(failed_dialog_title == 0) {
            failed_dialog_title = loadIdentifierResource(resources, "failed_dialog_title", "id", packageName);
        }
        // pandora_product is resolved as a drawable even though it sits among view-id lookups. The
        // type argument, not the neighbouring blocks, decides what kind of ID it holds.
        if(pandora_product == 0) {
            pandora_product = loadIdentifierResource(resources, "pandora_product", "drawable", packageName);
        }
        if(pandora_bottom_shadow == 0) {
            pandora_bottom_shadow = loadIdentifierResource(resources, "pandora_bottom_shadow", "id", packageName);
        }
        if(package_name == 0) {
            package_name = loadIdentifierResource(resources, "package_name", "id", packageName);
        }
        if(prop_list_shadow == 0) {
            prop_list_shadow = loadIdentifierResource(resources, "prop_list_shadow", "id", packageName);
        }
        // The type here is drawable, while props_name earlier is an id lookup. The two fields
        // refer to different kinds of resource even though their names are alike.
        if(pandora_props_name == 0) {
            pandora_props_name = loadIdentifierResource(resources, "pandora_props_name", "drawable", packageName);
        }
        if(pandora_default_one == 0) {
            pandora_default_one = loadIdentifierResource(resources, "pandora_default_one", "drawable", packageName);
        }
        if(pandora_default_two == 0) {
            pandora_default_two = loadIdentifierResource(resources, "pandora_default_two", "drawable", packageName);
        }
        // The field and the resource name are both spelled pandora_defalut_three. The lookup
        // string has to keep matching the resource name exactly as it is spelled among the app's
        // resources, or the field stays 0.
        if(pandora_defalut_three == 0) {
            pandora_defalut_three = loadIdentifierResource(resources, "pandora_defalut_three", "drawable", packageName);
        }
        if(pandora_daojishi_two == 0) {
            pandora_daojishi_two = loadIdentifierResource(resources, "pandora_daojishi_two", "id", packageName);
        }
        if(pandora_daojishi_three == 0) {
            pandora_daojishi_three = loadIdentifierResource(resources, "pandora_daojishi_three", "id", packageName);
        }
        if(show_dialog_diamond == 0) {
            show_dialog_diamond = loadIdentifierResource(resources, "show_dialog_diamond", "id", packageName);
        }
        if(show_dialog_old_price_diamond == 0) {
            show_dialog_old_price_diamond = loadIdentifierResource(resources, "show_dialog_old_price_diamond", "id", packageName);
        }
        // Sixteen numbered drawables, pandora_package_default_1 to _16, are each looked up in a
        // separate block. There is no loop or array, so adding one more means adding both a field
        // and a block.
        if(pandora_package_default_1 == 0) {
            pandora_package_default_1 = loadIdentifierResource(resources, "pandora_package_default_1", "drawable", packageName);
        }
        if(pandora_package_default_2 == 0) {
            pandora_package_default_2 = loadIdentifierResource(resources, "pandora_package_default_2", "drawable", packageName);
        }
        if(pandora_package_default_3 == 0) {
            pandora_package_default_3 = loadIdentifierResource(resources, "pandora_package_default_3", "drawable", packageName);
        }
        if(pandora_package_default_4 == 0) {
            pandora_package_default_4 = loadIdentifierResource(resources, "pandora_package_default_4", "drawable", packageName);
        }
        if(pandora_package_default_5 == 0) {
            pandora_package_default_5 = loadIdentifierResource(resources, "pandora_package_default_5", "drawable", packageName);
        }
        if(pandora_package_default_6 == 0) {
            pandora_package_default_6 = loadIdentifierResource(resources, "pandora_package_default_6", "drawable", packageName);
        }
        if(pandora_package_default_7 == 0) {
            pandora_package_default_7 = loadIdentifierResource(resources, "pandora_package_default_7", "drawable", packageName);
        }
        if(pandora_package_default_8 == 0) {
            pandora_package_default_8 = loadIdentifierResource(resources, "pandora_package_default_8", "drawable", packageName);
        }
        if(pandora_package_default_9 == 0) {
            pandora_package_default_9 = loadIdentifierResource(resources, "pandora_package_default_9", "drawable", packageName);
        }
        if(pandora_package_default_10 == 0) {
            pandora_package_default_10 = loadIdentifierResource(resources, "pandora_package_default_10", "drawable", packageName);
        }
        if(pandora_package_default_11 == 0) {
            pandora_package_default_11 = loadIdentifierResource(resources, "pandora_package_default_11", "drawable", packageName);
        }
        if(pandora_package_default_12 == 0) {
            pandora_package_default_12 = loadIdentifierResource(resources, "pandora_package_default_12", "drawable", packageName);
        }
        if(pandora_package_default_13 == 0) {
            pandora_package_default_13 = loadIdentifierResource(resources, "pandora_package_default_13", "drawable", packageName);
        }
        if(pandora_package_default_14 == 0) {
            pandora_package_default_14 = loadIdentifierResource(resources, "pandora_package_default_14", "drawable", packageName);
        }
        if(pandora_package_default_15 == 0) {
            pandora_package_default_15 = loadIdentifierResource(resources, "pandora_package_default_15", "drawable", packageName);
        }
        if(pandora_package_default_16 == 0) {
            pandora_package_default_16 = loadIdentifierResource(resources, "pandora_package_default_16", "drawable", packageName);
        }
        // Two id lookups for the left and right prop views. They follow the same check-then-fill
        // pattern as every block above.
        if(pandora_prop_left == 0) {
            pandora_prop_left = loadIdentifierResource(resources, "pandora_prop_left", "id", packageName);
        }
        if(pandora_prop_right == 0) {
            pandora_prop_right = loadIdentifierResource(resources, "pandora_prop_right", "id", packageName);
        }
        // This is the last lookup. When init returns, each field it handles holds either what its
        // lookup just returned or the non-zero value kept from an earlier call.
        if(pandora_tips == 0) {
            pandora_tips = loadIdentifierResource(resources, "pandora_tips", "id", packageName);
        }
    }


    /**
     * Looks up an anim resource by the name given at call time. Nothing is cached: each call does
     * a new lookup through the resources and packageName that init saved and returns the result
     * without storing it. These saved fields come from the last init call, not from the context
     * passed here.
     */
    public static int getAnim(Context context,String animName){
        return loadIdentifierResource(resources, animName, "anim", packageName);
    }

    /**
     * Works like getAnim but uses the drawable type. For example, getDrawable(ctx, "pandora_cat")
     * does the same lookup that init uses to fill pandora_cat, against the package saved at that
     * moment.
     */
    public static int getDrawable(Context context,String drawableName){
        return loadIdentifierResource(resources, drawableName, "drawable", packageName);

    }

    public static int ams_title_star_anim = 0;

    /**
     * Every ID field starts at 0, which is the value init tests to decide whether a lookup is
     * still needed. Reading one of these fields before init has run gives 0.
     */
    public static int loadingImageView = 0;
    public static int qmsdk_translucent = 0;

    /**
     * These two hold style IDs resolved from drawDialog and loadingDialog. They are not layouts,
     * even though they are named after dialogs.
     */
    public static int draw_dialog = 0;
    public static int loadingDialog = 0;


    /**
     * Fields from here through pandora_lucky_star_failed_dialog hold layout IDs, apart from
     * myAnima, which holds an anim ID.
     */
    public static int pandora_lucky_loading_dialog = 0;

    public static int myAnima = 0;
    public static int pandora_lucky_star_view = 0;
    public static int pandora_lucky_star_props_item = 0;
    public static int pandora_lucky_star_package_dialog = 0;
    public static int pandora_lucky_star_props = 0;
    public static int pandora_show_dialog_view = 0;
    public static int pandora_show_dialog_props_item = 0;
    public static int pandora_lucky_main_ui = 0;
    public static int pandora_lucky_main_ui_item = 0;
    public static int pandora_lucky_star_failed_dialog = 0;

    /**
     * Fields from here on mostly hold view IDs filled by id-type lookups. As init shows, a few of
     * them hold drawable or color IDs instead.
     */
    public static int get_luckystar = 0;
    public static int get_luckey_relative = 0;
    public static int close_btn = 0;
    public static int lucky_star_bg_image = 0;
    public static int rule_name = 0;
    public static int rule = 0;
    public static int home_bg = 0;
    public static int props_close_btn = 0;
    public static int props_title = 0;
    public static int explanation_list = 0;
    public static int now_price = 0;
    public static int now_price_num = 0;
    public static int old_price = 0;
    public static int old_price_num = 0;
    public static int desc = 0;
    public static int props_buy = 0;
    public static int props_image = 0;
    public static int props_name = 0;
    public static int lucky_star_content_bg = 0;
    public static int lucky_star_content = 0;
    public static int lucky_star_confirm = 0;
    public static int failed_dialog_content_bg = 0;
    public static int failed_dialog_content = 0;
    public static int failed_dialog_confirm = 0;
    public static int failed_dialog_title = 0;
    public static int title_layout_bg = 0;   //抽中产品高亮区域
    public static int pandora_title = 0;
    public static int discount = 0;
    public static int pandora_props_up_bg = 0;
    public static int pandora_title_star_layout = 0;
    public static int pandroa_diamond = 0;
    public static int props_home_bg = 0;
    public static int pandora_light = 0;
    public static int add_pic = 0;
    public static int add_image_left = 0;
    public static int add_image_right = 0;
    public static int props_num = 0;
    public static int not_lucky_star_title = 0;
    public static int rule_name_scroll_view = 0;
    public static int get_luckystar_shadow_light = 0;
    /**
     * pandora_show_dialog_default holds a drawable ID even though it is declared among view-id
     * fields. Its kind is set only by the type string in init.
     */
    public static int pandora_show_dialog_default = 0;
    public static int pandora_cat = 0;
    public static int get_luckystar_shadow_light_top = 0;
    public static int lucky_4star = 0;
    public static int horizon_listview = 0;
    public static int show_dialog_close_btn = 0;
    public static int show_dialog_props_contain = 0;
    public static int show_dialog_props_list = 0;
    public static int show_dialog_buy = 0;
    public static int show_dialog_props_list_scrollview = 0;
    public static int show_dialog_prop_bg = 0;
    public static int show_dialog_down_bg = 0;
    public static int show_dialog_old_price = 0;
    public static int show_dialog_old_price_num = 0;
    public static int show_dialog_now_price  = 0;
    public static int show_dialog_discount = 0;
    public static int show_dialog_props_image = 0;
    public static int show_dialog_bg = 0;
    public static int show_dialog_star = 0;
    public static int show_dialog_price = 0;
    public static int show_dialog_default = 0;
    public static int show_dialog_dotted_line = 0;
    public static int show_dialog_down = 0;
    public static int show_dialog_left = 0;
    public static int show_dialog_right = 0;
    /**
     * viewpager is an id lookup like its neighbours. Declaration order here does not follow the
     * order in which init fills the fields.
     */
    public static int viewpager = 0;
    public static int pandora_dialog_bg = 0;
    public static int pandora_limit_time = 0;
    public static int pandora_libao_bg = 0;
    public static int pandora_item_bg = 0;
    public static int pandora_right_ge = 0;
    public static int title_radio_group = 0;

    public static int pandora_previous_icon = 0;  //礼包界面左按钮
    public static int pandora_next_icon = 0;//礼包界面右按钮

    public static int lucky_tab = 0;
    public static int lucky_tab_need = 0;
    public static int lucky_tab_like = 0;
    public static int pandora_libao_2 = 0;

    public static int left_libao = 0;
    public static int right_libao = 0;
    public static int pandora_libao_jiange = 0;
    public static int pandora_libao_name = 0;
    public static int image_button = 0;

    /**
     * pandora_daojishi and its _two and _three variants further down are all id lookups. Each one
     * is filled by its own guarded block in init.
     */
    public static int pandora_daojishi = 0;
    public static int lucky_star_titlecontent = 0;
    public static int lucky_star_product_bg = 0;
    public static int lucky_star_product = 0;
    public static int lucky_star_divider = 0;
    /**
     * Holds the color resource ID from the one color lookup in init, not a color value.
     */
    public static int lucky_star_diamond = 0;
    public static int pandora_product = 0;  //默认的产品图片
    public static int pandora_bottom_shadow = 0;
    public static int package_name = 0;
    public static int pandora_props_name= 0;
    public static int prop_list_shadow = 0;

    /**
     * Three drawable IDs. The third is spelled defalut both here and in the lookup string in init.
     */
    public static int pandora_default_one = 0;
    public static int pandora_default_two = 0;
    public static int pandora_defalut_three = 0;

    public static int pandora_daojishi_two = 0;
    public static int pandora_daojishi_three = 0;

    /**
     * Drawable IDs, resolved in init right after pandora_show_dialog_default.
     */
    public static int pandora_show_dialog_six = 0;
    public static int pandora_show_dialog_seven = 0;

    public static int show_dialog_diamond = 0;
    public static int show_dialog_old_price_diamond = 0;


    /**
     * Sixteen drawable ID fields. Each one is filled by its own block in init under the same zero
     * check.
     */
    public static int pandora_package_default_1 = 0;
    public static int pandora_package_default_2 = 0;
    public static int pandora_package_default_3 = 0;
    public static int pandora_package_default_4 = 0;
    public static int pandora_package_default_5 = 0;
    public static int pandora_package_default_6 = 0;
    public static int pandora_package_default_7 = 0;
    public static int pandora_package_default_8 = 0;
    public static int pandora_package_default_9 = 0;
    public static int pandora_package_default_10 = 0;
    public static int pandora_package_default_11 = 0;
    public static int pandora_package_default_12 = 0;
    public static int pandora_package_default_13 = 0;
    public static int pandora_package_default_14 = 0;
    public static int pandora_package_default_15 = 0;
    public static int pandora_package_default_16 = 0;

    /**
     * View IDs for the left and right prop views, filled near the end of init.
     */
    public static int pandora_prop_left = 0;
    public static int pandora_prop_right = 0;
    /**
     * This field and the five after it are view IDs that init resolves between viewpager and
     * pandora_libao_bg.
     */
    public static int prop_image_icon = 0;
    public static int pandora_daily_buy_count = 0;
    public static int pandora_click_detail = 0;
    public static int pandora_charge = 0;
    public static int pandora_home_price = 0;
    public static int pandora_home_diamond = 0;

    /**
     * The last field that init fills, using the id type.
     */
    public static int pandora_tips = 0;

}
