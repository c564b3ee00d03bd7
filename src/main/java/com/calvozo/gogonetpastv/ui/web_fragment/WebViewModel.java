package com.calvozo.gogonetpastv.ui.web_fragment;

import com.calvozo.gogonetpastv.ui.base.ToolbarViewModel;

/**
 * The web page's title bar.
 */
public class WebViewModel extends ToolbarViewModel {
}
