package cn.seldenor.ezcx.client.apublic.order;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.widget.WindowOrderView;

/**
 * The presenter of the floating order window; the window asks it for nothing yet.
 */
public class WindowOrderPresenter extends BasePresenter<WindowOrderView> {
}
