// Stands in for AndBase's AbActivity: a title bar above the layout and @AbIocView field injection.
package com.ab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class AbActivity extends Activity {
	protected LayoutInflater mInflater;
	private AbTitleBar mAbTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mAbTitleBar = new AbTitleBar(this);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public void setAbContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mAbTitleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mInflater.inflate(layoutResID, root);
		super.setContentView(root);
		initIocView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initIocView();
	}

	private void initIocView() {
		for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				View view = findViewById(ioc.id());
				field.setAccessible(true);
				try {
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				final String click = ioc.click();
				if (click.length() > 0) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invokeClick(click, v);
						}
					});
				}
			}
		}
	}

	private void invokeClick(String name, View v) {
		try {
			getClass().getMethod(name, View.class).invoke(this, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
