/*
 * Binds MainActivity's layout views into its fields and wires up its bottom-bar clicks. bind()
 * looks up each of the thirteen fields from the source, casts it to the field's type and assigns
 * it. It also gives each of the four ll_ containers a listener that forwards to target.onClick,
 * which maps the view to a pager page. unbind() clears the same thirteen fields.
 * MainActivity.onCreate calls ButterKnife.bind after setContentView, so every id is already in the
 * inflated layout.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.ui.MyViewPager;

/**
 * Generic over MainActivity subclasses, so the same binder serves any activity that extends
 * MainActivity and keeps its fields.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the id is
    // missing from the layout. A layout without one of these ids therefore stops binding instead
    // of leaving a null field.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.iv_one, "field 'ivOne'");
    target.ivOne = finder.castView(view, R.id.iv_one, "field 'ivOne'");
    view = finder.findRequiredView(source, R.id.tv_one, "field 'tvOne'");
    target.tvOne = finder.castView(view, R.id.tv_one, "field 'tvOne'");
    // The description names both the field and the handler, because this one lookup feeds the
    // field assignment and the click listener below.
    view = finder.findRequiredView(source, R.id.ll_one, "field 'llOne' and method 'onClick'");
    target.llOne = finder.castView(view, R.id.ll_one, "field 'llOne'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still being handled. Fast taps on two tabs therefore do not both switch pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Each of the four containers calls the same target.onClick, which tells them apart by
        // view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_two, "field 'ivTwo'");
    target.ivTwo = finder.castView(view, R.id.iv_two, "field 'ivTwo'");
    view = finder.findRequiredView(source, R.id.tv_two, "field 'tvTwo'");
    target.tvTwo = finder.castView(view, R.id.tv_two, "field 'tvTwo'");
    view = finder.findRequiredView(source, R.id.ll_two, "field 'llTwo' and method 'onClick'");
    target.llTwo = finder.castView(view, R.id.ll_two, "field 'llTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_three, "field 'ivThree'");
    target.ivThree = finder.castView(view, R.id.iv_three, "field 'ivThree'");
    view = finder.findRequiredView(source, R.id.tv_three, "field 'tvThree'");
    target.tvThree = finder.castView(view, R.id.tv_three, "field 'tvThree'");
    view = finder.findRequiredView(source, R.id.ll_three, "field 'llThree' and method 'onClick'");
    target.llThree = finder.castView(view, R.id.ll_three, "field 'llThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_four, "field 'ivFour'");
    target.ivFour = finder.castView(view, R.id.iv_four, "field 'ivFour'");
    view = finder.findRequiredView(source, R.id.tv_four, "field 'tvFour'");
    target.tvFour = finder.castView(view, R.id.tv_four, "field 'tvFour'");
    view = finder.findRequiredView(source, R.id.ll_four, "field 'llFour' and method 'onClick'");
    target.llFour = finder.castView(view, R.id.ll_four, "field 'llFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on the views and
   * still hold the target.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.ivOne = null;
    target.tvOne = null;
    target.llOne = null;
    target.ivTwo = null;
    target.tvTwo = null;
    target.llTwo = null;
    target.ivThree = null;
    target.tvThree = null;
    target.llThree = null;
    target.ivFour = null;
    target.tvFour = null;
    target.llFour = null;
  }
}
