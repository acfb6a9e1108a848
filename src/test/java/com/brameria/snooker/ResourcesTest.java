package com.brameria.snooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The resource table aapt builds from res/ and the hand-written R agree.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyResourceResHoldsHasTheIdRGivesIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Resources resources = context.getResources();
		assertEquals("斯诺克", context.getString(R.string.app_name));
		int held = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName());
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					held++;
				}
			}
		}
		assertTrue(held > 0);
	}

	@Test
	public void styleableArraysAreSorted() throws Exception {
		for (Field field : R.styleable.class.getFields()) {
			if (field.getType() == int[].class) {
				int[] attrs = (int[]) field.get(null);
				for (int i = 1; i < attrs.length; i++) {
					assertTrue(field.getName(), attrs[i - 1] < attrs[i]);
				}
			}
		}
	}
}
