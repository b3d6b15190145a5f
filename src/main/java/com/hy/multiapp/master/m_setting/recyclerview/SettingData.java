/*
 * Holds the display and behaviour flags for one settings row, which NormalProvider reads when
 * binding. An icon or sub-icon id above zero shows that image. Empty strings hide their text
 * views. clickable controls both tap handling and title colour, and showSwitch turns a row tap
 * into a switch toggle.
 */
package com.hy.multiapp.master.m_setting.recyclerview;

public class SettingData {

    private int settingId;
    /**
     * False greys the title and ignores row taps, but the switch itself can still be toggled
     * directly.
     */
    private boolean clickable;
    private int iconRes;
    private String title;
    private String bottomContent;

    /**
     * Shown in red by NormalProvider when it equals the new-version string, and in grey otherwise.
     */
    private String rightContent;
    private boolean showNext;

    /**
     * When true, tapping the row flips the switch instead of calling onItemClick.
     */
    private boolean showSwitch;
    private boolean switchChecked;
    private int subIconRes;

    /**
     * Parameter order differs from field order: showSwitch, switchChecked and subIconRes come
     * before showNext, so positional calls must follow this signature.
     */
    public SettingData(int settingId, boolean clickable, int iconRes, String title, String bottomContent,
                        String rightContent, boolean showSwitch, boolean switchChecked,
                       int subIconRes, boolean showNext) {
        this.settingId = settingId;
        this.clickable = clickable;
        this.iconRes = iconRes;
        this.title = title;
        this.bottomContent = bottomContent;
        this.rightContent = rightContent;
        this.showSwitch = showSwitch;
        this.switchChecked = switchChecked;
        this.subIconRes = subIconRes;
        this.showNext = showNext;
    }

    public String getBottomContent() {
        return bottomContent;
    }

    public int getSettingId() {
        return settingId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSubIconRes() {
        return subIconRes;
    }

    public String getRightContent() {
        return rightContent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isShowNext() {
        return showNext;
    }

    public boolean isShowSwitch() {
        return showSwitch;
    }

    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }

    public void setBottomContent(String bottomContent) {
        this.bottomContent = bottomContent;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSubIconRes(int subIconRes) {
        this.subIconRes = subIconRes;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
