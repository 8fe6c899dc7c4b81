/*
 * Wraps a context with a theme and serves its resources through a ResourcesWrapper. The wrapper is
 * built once, on the first getResources call, around the resources that ContextThemeWrapper itself
 * returns.
 */
package ui2

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

class ThemedContext : ContextThemeWrapper {
	private val resourcesLazy = lazy { ResourcesWrapper(getBaseResources()) }
	
	constructor(baseContext: Context, @StyleRes themeResId: Int) : super(baseContext, themeResId)
	
	override fun getResources(): Resources {
		return getThemedResources()
	}
	
	private fun getThemedResources(): Resources {
		return resourcesLazy.value
	}
	
	/**
	 * Calling super gives the wrapper the underlying resources instead of recursing into the
	 * override.
	 */
	private fun getBaseResources(): Resources {
		return super.getResources()
	}
	
}
