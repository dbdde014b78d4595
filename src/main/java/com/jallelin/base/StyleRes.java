/*
 * Holds integer style identifiers by name. SubmitResponseHandler passes submissionComplete and
 * submissionFailed to setTextAppearance to restyle the title after a survey upload succeeds or
 * fails. Each value must match a style in the packaged resources for that call to apply the
 * intended look.
 */
package com.jallelin.base;

public final class StyleRes {
    public static int Dialog_Fullscreen = 0x7f0a0009;
    public static int Fade = 0x7f0a000e;
    public static int MyListView = 0x7f0a0008;
    public static int Theme = 0x7f0a0003;
    public static int ThemeNoTitleOrBar = 0x7f0a0004;
    public static int ThemeNoTitleOrBarDark = 0x7f0a0006;
    public static int ThemeNoTitleOrBarDarkFullscreen = 0x7f0a0007;
    public static int ThemeNoTitleOrBarFullscreen = 0x7f0a0005;
    public static int Widget = 0x7f0a000b;
    public static int Widget_ProgressBar = 0x7f0a000c;
    public static int Widget_ProgressBar_RegularProgressBar = 0x7f0a000d;
    public static int com_facebook_loginview_default_style = 0x7f0a0000;
    public static int com_facebook_loginview_silver_style = 0x7f0a0001;
    public static int increaseFontSize = 0x7f0a000a;
    public static int poweredbyShadow = 0x7f0a0014;
    public static int retryText = 0x7f0a0012;
    public static int submission = 0x7f0a000f;
    public static int submissionComplete = 0x7f0a0011;
    public static int submissionFailed = 0x7f0a0010;
    public static int titleShadow = 0x7f0a0013;
    public static int tooltip_bubble_text = 0x7f0a0002;
}
