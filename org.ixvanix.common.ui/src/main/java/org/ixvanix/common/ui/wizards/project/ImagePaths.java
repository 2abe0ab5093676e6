/*
 * Collects relative paths to the PNG images used by the project and sample wizards, as string
 * constants grouped by the part of the screen that shows them. Nothing here loads an image; a
 * caller has to turn a path into an Image. The file names share a suffix scheme: nor for the
 * normal look, sel for the selected, hover or enabled look, over for filter hover, dim for
 * disabled and mv for entry hover. As a result, a constant's name and its file suffix do not
 * always use the same word.
 */
package org.ixvanix.common.ui.wizards.project;

/**
 * Each value is a compile-time constant, so the compiler copies it into calling classes; a changed
 * path reaches them only after they are recompiled too.
 */
public class ImagePaths {

    /**********
     * Common *
     **********/
    public static final String PROFILE_MOBILE_SMALL = "images/wizard/profile/mobile_small.png"; //$NON-NLS-1$
    
    /**
     * Mobile, wearable and TV each have a small profile icon under images/wizard/profile, in the
     * same folder as the extended badge.
     */
    public static final String PROFILE_WEARABLE_SMALL = "images/wizard/profile/wearable_small.png"; //$NON-NLS-1$
    
    public static final String PROFILE_TV_SMALL = "images/wizard/profile/tv_small.png"; //$NON-NLS-1$
    
    public static final String EXTENDED_BADGE = "images/wizard/profile/extended_badge.png"; //$NON-NLS-1$
   
    /*******************************
     * CollapsableCheckBoxComposite *
     *******************************/
    public static final String EXPAND_ARROW_NORMAL = "images/wizard/arrow_open_nor.png"; //$NON-NLS-1$
    
    /**
     * Pairs with EXPAND_ARROW_NORMAL as the collapsed and expanded arrow, the same pair of images
     * that ExpandableTitleLabel's constructor takes.
     */
    public static final String EXPAND_ARROW_EXPANDED = "images/wizard/arrow_open_sel.png"; //$NON-NLS-1$
    
    /**************
     * Navigation *
     **************/
    public static final String ARROW_PREV_NORMAL = "images/wizard/sample/btn_img_pre_nor.png"; //$NON-NLS-1$
    
    public static final String ARROW_NEXT_NORMAL = "images/wizard/sample/btn_img_next_nor.png"; //$NON-NLS-1$
    
    /**
     * The hover versions of the previous and next arrows use the sel suffix, unlike the filter
     * icons, which use over.
     */
    public static final String ARROW_PREV_HOVER = "images/wizard/sample/btn_img_pre_sel.png"; //$NON-NLS-1$
    
    public static final String ARROW_NEXT_HOVER = "images/wizard/sample/btn_img_next_sel.png"; //$NON-NLS-1$
    
    /**********
     * Filter *
     **********/
    public static final String FILTER_MOBILE_OFF = "images/wizard/sample/p_mobile_nocheck_nor.png"; //$NON-NLS-1$
    
    /**
     * Each profile filter has four images: OFF maps to nocheck and ON to check, and each of those
     * has a nor file for the plain look and an over file for hover, giving one image for every mix
     * of checked state and hover.
     */
    public static final String FILTER_MOBILE_ON = "images/wizard/sample/p_mobile_check_nor.png"; //$NON-NLS-1$
    
    public static final String FILTER_MOBILE_OFF_HOVER = "images/wizard/sample/p_mobile_nocheck_over.png"; //$NON-NLS-1$
    
    public static final String FILTER_MOBILE_ON_HOVER = "images/wizard/sample/p_mobile_check_over.png"; //$NON-NLS-1$
    
    public static final String FILTER_WEARABLE_OFF = "images/wizard/sample/p_wearable_nocheck_nor.png"; //$NON-NLS-1$
    
    public static final String FILTER_WEARABLE_ON = "images/wizard/sample/p_wearable_check_nor.png"; //$NON-NLS-1$
    
    public static final String FILTER_WEARABLE_OFF_HOVER = "images/wizard/sample/p_wearable_nocheck_over.png"; //$NON-NLS-1$
    
    public static final String FILTER_WEARABLE_ON_HOVER = "images/wizard/sample/p_wearable_check_over.png"; //$NON-NLS-1$
    
    public static final String FILTER_TV_OFF = "images/wizard/sample/p_tv_nocheck_nor.png"; //$NON-NLS-1$
    
    public static final String FILTER_TV_ON = "images/wizard/sample/p_tv_check_nor.png"; //$NON-NLS-1$
    
    public static final String FILTER_TV_OFF_HOVER = "images/wizard/sample/p_tv_nocheck_over.png"; //$NON-NLS-1$
    
    public static final String FILTER_TV_ON_HOVER = "images/wizard/sample/p_tv_check_over.png"; //$NON-NLS-1$
    
    /**********
     * Badge  *
     **********/
    public static final String BADGE_MOBILE = "images/wizard/sample/device_badge_mobile.png"; //$NON-NLS-1$
    
    /**
     * One device badge per profile, matching the three small profile icons above.
     */
    public static final String BADGE_WEARABLE = "images/wizard/sample/device_badge_wearable.png"; //$NON-NLS-1$
    
    public static final String BADGE_TV = "images/wizard/sample/device_badge_tv.png"; //$NON-NLS-1$
    
    /**********
     * Step   *
     **********/
    public static final String STEP_COMPLETE = "images/wizard/navigator/step_number_complete.png"; //$NON-NLS-1$

    /**
     * Selected step numbers exist for steps 1 to 4, while the not-completed numbers start at step
     * 2, and the single STEP_COMPLETE image serves every finished step.
     */
    public static final String STEP_1_SELECTED = "images/wizard/navigator/step_number1_sel.png"; //$NON-NLS-1$
    public static final String STEP_2_SELECTED = "images/wizard/navigator/step_number2_sel.png"; //$NON-NLS-1$
    public static final String STEP_3_SELECTED = "images/wizard/navigator/step_number3_sel.png"; //$NON-NLS-1$
    public static final String STEP_4_SELECTED = "images/wizard/navigator/step_number4_sel.png"; //$NON-NLS-1$

    public static final String STEP_2_NOT_COMPLETED = "images/wizard/navigator/step_number2_nor.png"; //$NON-NLS-1$
    public static final String STEP_3_NOT_COMPLETED = "images/wizard/navigator/step_number3_nor.png"; //$NON-NLS-1$
    public static final String STEP_4_NOT_COMPLETED = "images/wizard/navigator/step_number4_nor.png"; //$NON-NLS-1$

    /**************              
     * Control Button *
     **************/    
    public static final String DOWNLOAD_ENABLED = "images/wizard/sample/btn_icon_down_sel.png"; //$NON-NLS-1$
    
    /**
     * Action buttons come in enabled (sel) and disabled (dim) pairs; INFORMATION_BUTTON below has
     * only the enabled image.
     */
    public static final String DOWNLOAD_DISABLED = "images/wizard/sample/btn_icon_down_dim.png"; //$NON-NLS-1$
    
    public static final String REMOVE_ENABLED = "images/wizard/sample/btn_icon_del_sel.png"; //$NON-NLS-1$
            
    public static final String REMOVE_DISABLED = "images/wizard/sample/btn_icon_del_dim.png"; //$NON-NLS-1$
    
    public static final String UPDATE_ENABLED = "images/wizard/sample/btn_icon_update_sel.png"; //$NON-NLS-1$
    public static final String UPDATE_DISABLED = "images/wizard/sample/btn_icon_update_dim.png"; //$NON-NLS-1$
    public static final String CANCEL_ENABLED = "images/wizard/sample/btn_icon_cancel_sel.png"; //$NON-NLS-1$
    public static final String CANCEL_DISABLED = "images/wizard/sample/btn_icon_cancel_dim.png"; //$NON-NLS-1$
    public static final String INFORMATION_BUTTON = "images/wizard/sample/btn_icon_info_sel.png"; //$NON-NLS-1$

    /**************
     * Close Button *
     **************/    
    public static final String CLOSE_NORMAL = "images/wizard/sample/close_icon_nor.png"; //$NON-NLS-1$
    /**
     * The close icon's hover look again uses the sel suffix.
     */
    public static final String CLOSE_HOVER = "images/wizard/sample/close_icon_sel.png"; //$NON-NLS-1$
    
    /**************
     * Entry View
     **************/    
    public static final String ENTRY_BG = "images/wizard/entry/entry_screen_bg.png"; //$NON-NLS-1$
    
    /**
     * Entry-screen icons have three looks each: mv for hover, nor for normal and sel for selected,
     * and the entry background sits in the same folder.
     */
    public static final String ENTRY_TEMPLATE_HOVER = "images/wizard/entry/entry_template_icon_mv.png"; //$NON-NLS-1$
    public static final String ENTRY_TEMPLATE_NORMAL = "images/wizard/entry/entry_template_icon_nor.png"; //$NON-NLS-1$
    public static final String ENTRY_TEMPLATE_SELECED = "images/wizard/entry/entry_template_icon_sel.png"; //$NON-NLS-1$

    public static final String ENTRY_SAMPLE_HOVER = "images/wizard/entry/entry_sample_icon_mv.png"; //$NON-NLS-1$
    public static final String ENTRY_SAMPLE_NORMAL = "images/wizard/entry/entry_sample_icon_nor.png"; //$NON-NLS-1$
    public static final String ENTRY_SAMPLE_SELECED = "images/wizard/entry/entry_sample_icon_sel.png"; //$NON-NLS-1$

    /**************              
     * Favorite Button *
     **************/    
    public static final String STAR_ON = "images/wizard/sample/star_on_icon.png"; //$NON-NLS-1$
    /**
     * The favorite toggle has one image for the starred state and one for the unstarred state.
     */
    public static final String STAR_OFF = "images/wizard/sample/star_off_icon.png"; //$NON-NLS-1$

    /**************              
     * Property *
     **************/    
    public static final String ERROR_ON = "images/wizard/property/error_on.png"; //$NON-NLS-1$
}
