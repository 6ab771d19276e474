/*
 * Defines the commands the reader can run and resolves text back to a command. Each constant is
 * tied to a string resource whose localized text is the command's name. Every constant registers
 * its label in the shared CommandLookup map while the enum initializes. reloadLabels adds the
 * labels from the current resources, plus fixed extra names for the main menu and main settings.
 * fromCommand and fromName both reach CommandLookup.resolve, which tries the map and then falls
 * back to ContextMenuLocalizer. The application instance must exist before the enum is first
 * touched, because every constructor reads a string from it.
 */
package com.ixlezo.accessimind;

import android.content.Context;

import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.HashMap;
import java.util.Locale;

/**
 * Declaration order is also registration order. When two constants have labels that give the same
 * key, the constant declared later owns that key, both at class initialization and in
 * reloadLabels.
 */
public enum AmCommandType {
    COMMAND_START(R.string.command_start),
    COMMAND_END(R.string.command_end),
    COMMAND_NOTHING(R.string.command_nothing),
    COMMAND_SLEEP(R.string.command_sleep),
    COMMAND_OFF_SCREEN(R.string.command_off_screen),
    COMMAND_UNLOCK(R.string.command_unlock),
    COMMAND_LOCK(R.string.command_lock),
    COMMAND_GESTURE_SETTING(R.string.command_gesture_setting),//手势设置
    COMMAND_VOICE_SETTING(R.string.command_voice_setting),//朗读设置
    COMMAND_ACTION_SETTING(R.string.command_action_setting),//快捷动作设置
    COMMAND_FEEDBACK_SETTING(R.string.command_feedback_setting),//反馈设置
    COMMAND_HELP_FEED_SETTING(R.string.command_help_feed_setting),
    COMMAND_CONTENT_SETTING(R.string.command_content_setting),//内容读取设置
    COMMAND_NOTIFICATION_SETTING(R.string.command_notification_setting), //通知设置
    COMMAND_LEFT_SHORTCUT(R.string.command_left_shortcut),//左侧功能键
    COMMAND_RIGHT_SHORTCUT(R.string.command_right_shortcut), //右侧功能键
    COMMAND_MY_LOCATION(R.string.command_my_location),//我在哪
    COMMAND_WHERE_I(R.string.command_where_i),//我在哪2

    COMMAND_CURRENT_LOCATION(R.string.command_current_location),//当前位置
    COMMAND_VERIFICATION(R.string.command_verification), //身份验证
    COMMAND_VERIFICATION2(R.string.command_verification2), //身份验证2
    COMMAND_VERIFICATION3(R.string.command_verification3), //身份验证3
    COMMAND_GESTURE_HELP(R.string.command_gesture_help),//手势帮助
    COMMAND_GESTURE_HELP2(R.string.command_gesture_help2),//手势帮助2
    COMMAND_VIRTUAL_SCREEN(R.string.command_virtual_screen),//虚拟屏幕
    COMMAND_PLAY_CONTROL(R.string.command_play_control),//播放控制
    COMMAND_READ_MODE(R.string.command_read_mode), //阅读模式
    COMMAND_VERBATIM_SPEAK(R.string.command_verbatim_speak),//逐字朗读
    COMMAND_VERBATIM_SPEAK2(R.string.command_verbatim_speak2),
    COMMAND_TO_PREVIOUS_SECTION(R.string.command_to_previous_section),//到上一区
    COMMAND_TO_NEXT_SECTION(R.string.command_to_next_section),//到下一区

    COMMAND_TO_PREVIOUS_LINK(R.string.command_to_previous_link),//到上一链接
    COMMAND_TO_NEXT_LINK(R.string.command_to_next_link),//到下一链接


    COMMAND_TO_PREVIOUS_CONTROL(R.string.command_to_previous_control),//到上一控件
    COMMAND_TO_NEXT_CONTROL(R.string.command_to_next_control),//到下一控件
    COMMAND_TO_PREVIOUS_FOCUS(R.string.command_to_previous_focus),//到上一个焦点
    COMMAND_TO_NEXT_FOCUS(R.string.command_to_next_focus),//到下一个焦点
    COMMAND_TO_PREVIOUS_PAGE(R.string.command_to_previous_page),//到上一页
    COMMAND_TO_NEXT_PAGE(R.string.command_to_next_page),//到下一页
    COMMAND_TO_PREVIOUS_SCROLL(R.string.command_to_previous_scroll),//到上一个滚动
    COMMAND_TO_NEXT_SCROLL(R.string.command_to_next_scroll),//到下一个滚动
    COMMAND_TO_PREVIOUS_PROGRESS(R.string.command_to_previous_progress),//到上一个进度条
    COMMAND_TO_NEXT_PROGRESS(R.string.command_to_next_progress),//到下一个进度条
    COMMAND_LOWER_VOLUME(R.string.command_lower_volume),//调低音量
    COMMAND_RAISE_VOLUME(R.string.command_raise_volume),//调高音量



    COMMAND_NOW_TIME(R.string.command_now_time),//current time
    COMMAND_TIMER_MODE(R.string.command_timer_mode),//计时模式
    COMMAND_TIMER_START(R.string.command_timer_start),//启动计时器
    COMMAND_QUICK_MODE(R.string.command_quick_mode),//快速模式
    COMMAND_SEND_LOG(R.string.command_send_log),//发送日志
    COMMAND_CLICK(R.string.command_click),
    COMMAND_LONG_CLICK(R.string.command_long_click),
    COMMAND_ACCESSIBILITY_SETTINGS(R.string.command_accessibility_service_setting),
    COMMAND_TRANS(R.string.command_trans),
    COMMAND_DISABLE_DIM_SCREEN(R.string.command_disable_dim_screen),
    COMMAND_ENABLE_DIM_SCREEN(R.string.command_enable_dim_screen),
    COMMAND_ENABLE_DIM_SCREEN2(R.string.command_enable_dim_screen2),
    COMMAND_CLIPBOARD(R.string.clipboard_menu_title),//剪切板
    COMMAND_FAVORITES(R.string.favorites_menu_title),//快捷收藏
    COMMAND_INPUT_METHOD(R.string.input_method),//输入法
    COMMAND_ADVANCED_MENU(R.string.advanced_menu_title),//进阶
    COMMAND_PASTE(R.string.command_paste),//快捷粘贴
    COMMAND_COPY(R.string.command_copy),//快捷复制
    COMMAND_APPEND_COPY(R.string.command_append_copy),//追加复制
    COMMAND_LONG_COPY(R.string.command_long_copy),//长按复制
    COMMAND_TO_RECENTS(R.string.command_to_recents),//到多任务
    COMMAND_CLEAN(R.string.command_clean),//清理
    COMMAND_NOTIFICATION_BOX(R.string.command_notification_box),//通知栏
    COMMAND_UP_TAP(R.string.command_up_tap),
    COMMAND_TAP_MODE(R.string.command_tap_mode),//TAP模式
    COMMAND_NODE_MODE(R.string.command_node_mode),//节点模式
    COMMAND_TO_HOME(R.string.command_to_home),//到桌面
    COMMAND_TO_BACK(R.string.command_to_back),//返回
    COMMAND_RAW_CLICK(R.string.raw_click),//原始点击
    COMMAND_RAW_LONG_CLICK(R.string.raw_long_click),//原始长按
    COMMAND_RAW_SWIPE_LEFT(R.string.raw_swipe_left),//原始左滑
    COMMAND_RAW_SWIPE_RIGHT(R.string.raw_swipe_right),//原始右滑
    COMMAND_RAW_SWIPE_UP(R.string.raw_swipe_up),//原始上滑
    COMMAND_RAW_SWIPE_DOWN(R.string.raw_swipe_down),//原始下滑
    COMMAND_LONG_EDIT(R.string.command_long_edit),
    COMMAND_ACTION_MENU(R.string.action_menu_title),//动作菜单
    COMMAND_MAIN_MENU(R.string.main_menu), //主菜单
    COMMAND_CHAR_MODE(R.string.char_mode), //逐字模式
    COMMAND_AUTO_NEXT(R.string.command_auto_next), //自动下一个
    COMMAND_AUTO_READ(R.string.auto_read), //自动阅读
    COMMAND_SPLIT_MODE(R.string.split_menu_title), //分屏模式
    COMMAND_SPLIT_EDIT(R.string.split_edit_title), //分屏编辑
    COMMAND_ALL_SPEAK(R.string.command_all_speak), //朗读屏幕所有内容
    COMMAND_ALL_TEXT(R.string.all_text_title), //屏幕所有文本
    COMMAND_LIST_MODE(R.string.list_mode_title), //列表模式
    COMMAND_ALL_SELECT(R.string.command_all_select), //全选
    COMMAND_VOICE_HELPER(R.string.command_voice_helper), //语音助手
    COMMAND_VOICE_INPUT(R.string.command_voice_input), //语音输入
    COMMAND_PLUGIN(R.string.plugin_title), //插件
    COMMAND_TOOL(R.string.tool_title), //工具
    COMMAND_OCR(R.string.command_ocr), //文字识别
    COMMAND_OCR_TEXT(R.string.command_ocr_text), //文字识别文本
    COMMAND_MAIN_SETTING(R.string.main_setting), //设置
    COMMAND_CAMERA(R.string.camera_title), //相机
    COMMAND_DISABLE_TOUCH(R.string.command_disable_touch), //禁用触控
    COMMAND_DISABLE_FEEDBACK(R.string.command_disable_feedback), //禁用反馈
    COMMAND_TO_NOTIFICATIONS(R.string.command_to_notifications), //前往通知面板
    COMMAND_NOTIFICATIONS(R.string.command_notifications), //通知面板
    COMMAND_BATTERY_LEVEL(R.string.command_battery_level), //电池电量
    COMMAND_BATTERY(R.string.command_battery), //电池
    COMMAND_QUICK_MENU(R.string.command_quick_menu), //快捷菜单
    COMMAND_GESTURES_EDIT(R.string.command_gestures_edit), //手势编辑
    COMMAND_ADVANCED_SETTING(R.string.advanced_setting_title), //高级设置
    COMMAND_MANAGER_SETTING(R.string.manager_activity_title), //管理设置
    COMMAND_ALL_SPEAK2(R.string.command_all_speak2),
    COMMAND_SUPPER_MODE(R.string.command_supper_mode),
    COMMAND_VIRTUAL_NAVI(R.string.command_virtual_navigation),
    COMMAND_OCR_FOCUS(R.string.command_ocr_focus),
    COMMAND_RAW_TAP(R.string.command_raw_tap),
    COMMAND_AUTO_PREVIOUS(R.string.auto_previous),
    COMMAND_ACTON(R.string.actions),
    COMMAND_LINKS(R.string.url_menu_title), //链接菜单
    COMMAND_TAKE_SCREENSHOT(R.string.command_take_screenshot), //截屏
    COMMAND_QUICK_SETTINGS(R.string.command_quick_settings), //快速设置
    COMMAND_POWER_DIALOG(R.string.command_power_dialog), //电源菜单
    COMMAND_OFF_SCREEN_2(R.string.command_off_screen2), //关闭屏幕2
    COMMAND_RAW_DOUBLE_TAP(R.string.command_raw_double_tap), //原始双击
    COMMAND_TO_PREVIOUS_GRANULARITY_ITEM(R.string.to_previous_granularity_item),//到上个颗粒项
    COMMAND_TO_NEXT_GRANULARITY_ITEM(R.string.to_next_granularity_item),//到下个颗粒项
    COMMAND_TO_PREVIOUS_GRANULARITY(R.string.to_previous_granularity),//到上个颗粒
    COMMAND_TO_NEXT_GRANULARITY(R.string.to_next_granularity),//到下个颗粒
    COMMAND_SELECT_GRANULARITY_MODE(R.string.select_granularity_mode),
    COMMAND_APP(R.string.app), //应用
    NODE_CHANGED_LIST_MANAGER(R.string.node_changed_list_manager), //后台窗口管理
    ADD_NODE_CHANGED_LIST(R.string.add_node_changed_list), //添加后台监听
    SWITCH_MULTI_FINGER_GESTURES(R.string.switch_multi_finger_gestures),//切换多指手势
    COMMAND_TO_SPLIT_SCREEN(R.string.command_to_split_screen), //分屏模式
    COMMAND_TO_NEXT_CHAR(R.string.command_to_next_char), //向右读取字符
    COMMAND_TO_PREVIOUS_CHAR(R.string.command_to_previous_char), //向左读取字符
    COMMAND_TO_NEXT_WORD(R.string.command_to_next_word), //向右读取词
    COMMAND_TO_PREVIOUS_WORD(R.string.command_to_previous_word), //向左读取词
    COMMAND_TO_NEXT_ROW(R.string.command_to_next_row), //向下读取行
    COMMAND_TO_PREVIOUS_ROW(R.string.command_to_previous_row), //向上读取行
    COMMAND_TO_NEXT_PARAGRAPH(R.string.command_to_next_paragraph), //向下读取段落
    COMMAND_TO_PREVIOUS_PARAGRAPH(R.string.command_to_previous_paragraph), //向上读取段落
    COMMAND_TO_HEAD_SET_KEY(R.string.command_to_head_set_key), //耳机按键
    COMMAND_EDIT_DICT(R.string.edit_dict), //编辑词典
    COMMAND_TOGGLE_TTS_ENGINE(R.string.command_toggle_tts_engine), //切换朗读引擎
    COMMAND_SPEAK_LIGHT(R.string.command_speak_light),
    COMMAND_ADD_CONTENT_BLACKLIST(R.string.command_add_content_blacklist), //添加内容黑名单
    COMMAND_MEDIA_PREVIOUS(R.string.command_media_previous), //后台前一首
    COMMAND_MEDIA_NEXT(R.string.command_media_next), //后台下一首
    COMMAND_PREVIOUS_WINDOW(R.string.command_previous_window), //上一窗口
    COMMAND_NEXT_WINDOW(R.string.command_next_window), //下一窗口
    COMMAND_SHOW_NODEINFO(R.string.command_show_nodeinfo), //显示焦点信息
    COMMAND_SET_PROFILES(R.string.profiles_title), //配置文件
    COMMAND_SET_TTS_ENGINE(R.string.command_set_tts_engine), //设置朗读引擎
    COMMAND_SPEAK_NET(R.string.command_speak_net), //朗读网络
    COMMAND_SPEAK_TIME(R.string.command_speak_time), //朗读时间
    COMMAND_AUTO_OCR(R.string.use_ocr_title), //自动文字识别
    COMMAND_DISABLED_HOTKEY(R.string.command_disable_hotkey), //禁用热键
    COMMAND_FALSE_TOUCH_PREVENTION(R.string.command_false_touch_prevention), //防误触
    COMMAND_DISABLE_ASYNC_TTS(R.string.command_disable_async_tts), //禁用异步朗读
    COMMAND_DISABLE_MAIN_TTS(R.string.command_disable_main_tts), //禁用主朗读
    COMMAND_START_LOG(R.string.command_start_log), //开始录制日志
    COMMAND_RECOGNITION_CAPTION(R.string.command_recognition_caption), //识别字幕
    COMMAND_AUTO_TRANS(R.string.command_auto_trans), //自动翻译
    COMMAND_VIRTUAL_TABLE(R.string.command_virtual_table), //虚拟表格
    COMMAND_INCALL_MODE(R.string.command_incall_mode), //通话模式
    COMMAND_EDIT_NODE_NAME(R.string.command_edit_node_name), //编辑名称
    COMMAND_PAUSE_TIMER(R.string.command_pasue_timer), //暂停计时器
    COMMAND_SHOW_INPUT_METHOD_PICKER(R.string.command_show_input_method_picker), //切换键盘
    COMMAND_RAISE_SCR_VOLUME(R.string.command_raise_scr_volume), //调高屏幕朗读器音量
    COMMAND_LOWER_SCR_VOLUME(R.string.command_lower_scr_volume), //调低屏幕朗读器音量
    COMMAND_SPEED_TO_FAST(R.string.command_speed_to_fast), //加快语速
    COMMAND_SPEED_TO_SLOW(R.string.command_speed_to_slow), //减慢语速
    COMMAND_SPEAK_ALL_NOTIFICATION(R.string.command_speak_all_notification), //朗读所有通知
    COMMAND_PASTE_FROM_CLOUD(R.string.command_paste_from_cloud), //从云端粘贴
    COMMAND_COPY_TO_CLOUD(R.string.command_copy_to_cloud), //复制到云端
    COMMAND_RAW_LEFT_SWIPE(R.string.command_left_page), //原始左滑翻页
    COMMAND_RAW_RIGHT_SWIPE(R.string.command_right_page), //原始右滑翻页
    COMMAND_RAW_UP_SWIPE(R.string.command_up_page), //原始上滑翻页
    COMMAND_RAW_DOWN_SWIPE(R.string.command_down_page), //原始下滑翻页
    COMMAND_DISABLE_EDGE_GESTURE(R.string.command_disable_edge_gesture_title), //禁用边缘手势
    COMMAND_MEDIA_FAST_FORWARD(R.string.command_media_fast_forward), //快进
    COMMAND_MEDIA_REWIND(R.string.command_media_rewind), //快退
    COMMAND_SELECTION_MODE(R.string.command_selection_mode), //选择模式
    COMMAND_WEB_ACTIVITY(R.string.web_app_name), //网页界面
    COMMAND_EDIT_ACTIVITY(R.string.edit_activity), //编辑界面
    COMMAND_IMAGE_TO_TEXT(R.string.command_image_to_text), //图像转文字
    COMMAND_IMAGE_TO_TEXT2(R.string.command_image_to_text2), //图像转文字2
    COMMAND_PICTURE_DESCRIPTION(R.string.picture_description), //图片描述
    COMMAND_PICTURE_DESCRIPTION2(R.string.picture_description2), //图片描述2
    COMMAND_AUTO_LIST_SPEAK(R.string.command_auto_list_speak), //自动列表朗读
    COMMAND_AUTO_LIST_SPEAK_HISTORY(R.string.command_auto_list_speak_history), //自动列表朗读历史
    COMMAND_ACCEPT_CALL(R.string.command_accept_call), //接受通话
    COMMAND_END_CALL(R.string.command_end_call), //结束通话
    COMMAND_PAUSE_A11Y_VOLUME(R.string.command_pause_a11y_volume), //暂停无障碍服务声音
    COMMAND_LONG_HOLD(R.string.command_long_hold), //模拟长按
    COMMAND_RECOGNITION_ICON(R.string.command_recognition_icon), //识别图标
    COMMAND_CHAT_HISTORY(R.string.chat_history), //聊天记录
    COMMAND_VOICE_PICTURE_DESCRIPTION(R.string.voice_picture_description), //语音图片描述
    COMMAND_VOICE_PICTURE_DESCRIPTION2(R.string.voice_picture_description2), //语音图片描述2
    COMMAND_VIDEO_DESCRIPTION(R.string.video_description), //视频描述
    COMMAND_ALL_NODE(R.string.command_all_node), //遍历焦点列表
    COMMAND_NODE_MENU(R.string.command_node_menu), //焦点菜单
    COMMAND_TAKE_SCREENSHOT2(R.string.command_take_screenshot2), //截屏2
    COMMAND_VOICE_INPUT_MODE(R.string.voice_input_mode), //语音输入模式
    COMMAND_PAUSE_GESTURE(R.string.command_pause_gesture), //暂停手势
    COMMAND_GRID_MODE(R.string.command_grid_mode), //网格模式
    ;
    /**
     * Kept so that reloadLabels can read the label again from the current resources; localizedName
     * is not refreshed that way.
     */
    private final int stringResourceId;
    /**
     * Read once in the constructor and lowercased with the default locale of that moment, so it
     * stays fixed for the life of the class even after reloadLabels runs.
     */
    private final String localizedName;//指令真实名称
    private final HashMap<String, AmCommandType> aliases = new HashMap<String, AmCommandType>();

    /**
     * Runs once per constant during enum class initialization. If getInstance() returns null or
     * the resource is missing, the exception aborts class initialization, and every later use of
     * the enum fails with NoClassDefFoundError.
     */
    AmCommandType(int id) {
        stringResourceId=id;
        localizedName = AccessiMindSdkApplication.getInstance().getString(id).toLowerCase();
        // The label is already lowercased here, so its original-case spelling is not registered at
        // this point; exact-case keys such as "Main Menu" come from reloadLabels.
        CommandLookup.register(localizedName, this);
    }

    /**
     * Re-registers each constant's label as the application's current resources return it, so
     * labels in a newly selected language resolve too. Nothing is removed from the map, so keys
     * registered for an earlier language keep resolving to the same constants.
     */
    public static void reloadLabels() {
        Context context = AccessiMindSdkApplication.getInstance();
        // 注册所有命令类型的本地化名称
        for (AmCommandType t : values())
            CommandLookup.register(context.getString(t.stringResourceId), t);
        
        // 注册主菜单的各种名称
        CommandLookup.register("Ana menü", COMMAND_MAIN_MENU);
        // Each capitalization must be registered separately because resolve compares the query
        // exactly. Registering "Ana Menü" stores "Ana Menü" and "ana menü", and neither equals the
        // query "Ana menü".
        CommandLookup.register("Ana Menü", COMMAND_MAIN_MENU);
        CommandLookup.register("AccessiMind Menüsü", COMMAND_MAIN_MENU);
        // These fixed names are registered after the resource loop, so they override any constant
        // whose label happens to match one of them.
        CommandLookup.register("Main menu", COMMAND_MAIN_MENU);
        
        // 注册主设置的各种名称
        CommandLookup.register("Ekran Okuyucu ayarları", COMMAND_MAIN_SETTING);
        // Same exact-case pairing as the main-menu names above, here for COMMAND_MAIN_SETTING.
        CommandLookup.register("Ekran Okuyucu Ayarları", COMMAND_MAIN_SETTING);
        CommandLookup.register("AccessiMind Ayarları", COMMAND_MAIN_SETTING);
        CommandLookup.register("Screen reader settings", COMMAND_MAIN_SETTING);
    }

    /**
     * Returns null for a null name. Otherwise it returns the constant registered under exactly
     * this string, or, failing that, whatever ContextMenuLocalizer.resolveCommandObject yields.
     * Every label has a lowercase entry, so lowercasing the name first (with either the root or
     * the default locale) matches regardless of capitalization.
     */
    public static AmCommandType fromCommand(String name) {
        return CommandLookup.resolve(name);
    }

    /**
     * Same as fromCommand; Enum.valueOf is not consulted, so an identifier such as "COMMAND_CLICK"
     * resolves only if a registered key or the fallback matches it.
     */
    public static AmCommandType fromName(String name) { return fromCommand(name); }

    public int getStringResourceId() {
        return stringResourceId;
    }

    /**
     * Keeping the map in this nested class matters. Enum constants are built before the enum's own
     * static fields are set, so a map declared on AmCommandType would still be null inside the
     * constructors. This class initializes on the first call to register instead.
     */
    public static class CommandLookup {
        /**
         * Keys are case-sensitive. Each registration adds up to three keys for one command, and
         * registering an equal key again replaces the earlier command.
         */
        private static final HashMap<String, AmCommandType> lookup = new HashMap<String, AmCommandType>();

        private CommandLookup() {
        }


        public static AmCommandType resolve(String name) {
            if (name == null) return null;
            // Exact hit first; register has already stored the original spelling and its lowercase
            // forms as separate keys.
            AmCommandType command = lookup.get(name);
            if (command == null)
                command = (AmCommandType) ContextMenuLocalizer.resolveCommandObject(name);
            return command;
        }


        /**
         * Stores the key as given, lowercased with Locale.ROOT, and lowercased with the default
         * locale. The two lowercase forms can differ: under a Turkish default locale "I" becomes
         * dotless "ı" rather than "i", so keeping both lets a query lowercased either way find the
         * command. A null key is ignored. A null command would be stored and make resolve fall
         * through to the fallback.
         */
        public static void register(String key, AmCommandType command) {
            if (key == null) return;
            lookup.put(key, command);
            lookup.put(key.toLowerCase(Locale.ROOT), command);
            lookup.put(key.toLowerCase(), command);
        }
    }
}
