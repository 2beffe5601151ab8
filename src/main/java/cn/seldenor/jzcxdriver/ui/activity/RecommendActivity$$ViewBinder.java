/*
 * Binds RecommendActivity's share button for ButterKnife. bind looks up the required view by
 * resource id, casts it into target.recommendBtnShare and routes its clicks to target.onClick;
 * unbind clears the field again.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296786, "field 'recommendBtnShare' and method 'onClick'");
    target.recommendBtnShare = (Button) finder.castView(view, 2131296786, "field 'recommendBtnShare'");
    // DebouncingOnClickListener drops taps that arrive while a previous click is still pending, so
    // a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recommendBtnShare = null;
  }
}
