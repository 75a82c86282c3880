/*
 * Checks each int field of every nested class in R: it must name a resource whose type and entry
 * name equal the class and field names.
 */
package com.elsavik;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyIdInRNamesItsOwnPackagedResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int ids = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getInt(null) reads the static field; a field that is not an int would make it
				// throw.
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				ids++;
			}
		}
		// The exact count pins the resource set, so adding or removing any resource fails the
		// test.
		assertEquals(216, ids);
	}
}
