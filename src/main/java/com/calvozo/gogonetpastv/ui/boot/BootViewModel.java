package com.calvozo.gogonetpastv.ui.boot;

import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;

/**
 * View model of the boot layout; it binds nothing.
 */
public class BootViewModel extends CalvozoBaseViewModel {
}
