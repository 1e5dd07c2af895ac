package com.renleren.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

class ViewHolderRegistration<M : Any> {
	
	private val viewTypeToType: MutableMap<Int, TypeRegistration> = mutableMapOf()
	private val classToType: MutableMap<KClass<out M>, TypeRegistration> = mutableMapOf()
	
	
	/**
	 * Creates a view holder for the requested view type
	 *
	 * Connected to the RecyclerViewAdapter onCreateViewHolder
	 */
	fun onCreateViewHolder(parent: ViewGroup, viewType: Int, layoutInflater: LayoutInflater): BindableViewHolder<M> {
		// Throws for any viewType that was never produced by a registration in this instance.
		return viewTypeToType[viewType]?.constructor?.invoke(layoutInflater, parent)
				?: throw IllegalArgumentException("No type registered for viewType [$viewType]")
	}
	
	/**
	 * Find the requested typeId for an item
	 *
	 * Connected to the RecyclerViewAdapter getItemViewType
	 */
	fun getItemViewType(item: M): Int {
		// Lookup uses the exact runtime class of the item, so a subclass of a registered model is
		// not matched and throws below.
		val kClass = item::class
		return classToType[kClass]?.typeId
				?: throw IllegalArgumentException("No type registered for [$kClass]")
	}
	
	/**
	 * Register a ViewHolder for a given Model
	 *
	 * Both the Data Class and the ViewHolder Class can be inferred from the types
	 *
	 * @param block Lambda block via a `ModelConfig` to allow configuring the View and Binding code
	 */
	inline fun <reified T : M, V : View> model2(noinline block: ModelConfig2<T, V>.() -> Unit) {
		// The reified T supplies the model's KClass, so callers name only the type.
		model2(T::class, block)
	}
	
	/**
	 * Register a ViewHolder for a given Model
	 *
	 * Both the Data Class and the ViewHolder Class can be inferred from the types
	 *
	 * @param block Lambda block via a `ModelConfig` to allow configuring the View and Binding code
	 */
	inline fun <reified T : M> model(noinline block: ModelConfig<T>.() -> Unit) {
		// The reified T supplies the model's KClass, so callers name only the type.
		model(T::class, block)
	}
	
	/**
	 * Register a ViewHolder for a given Model
	 *
	 * This ViewHolder does not expect a specific View Type so any type can be inflated from the
	 * configuration, both by layoutRes and by layout function
	 *
	 * This ViewHolder will hold a reference to a RxJava2 Disposable and clean it up when the ViewHolder
	 * gets recycled
	 *
	 * @param modelClass The KClass for the Model
	 * @param block Lambda block via a `ModelConfig` to allow configuring the View and Binding code
	 */
	fun <T : M> model(modelClass: KClass<T>, block: ModelConfig<T>.() -> Unit) {
		val config = ModelConfig<T>().apply(block)
		
		val layoutRes = config.layoutRes
		val layout = config.layout
		@Suppress("UNCHECKED_CAST") // items of modelClass are the Ms that reach this holder
		val binding = config.binding as View.(M) -> Any
		
		val constructor: (LayoutInflater, ViewGroup) -> BindableViewHolder<M>
		
		@Suppress("LABEL_NAME_CLASH")
		if (layoutRes > 0) {
			// The view is inflated with attachToRoot false so the parent supplies layout params
			// without adding the child. The init block runs once for every created view, not on
			// every bind.
			constructor = { i, p -> SimpleViewHolder(i.inflate(layoutRes, p, false).apply(config.init), binding) }
		} else if (layout != null) {
			// The layout lambda gets the parent's context, and no init block is
			// applied on this path.
			constructor = { _, p -> SimpleViewHolder(layout(p.context), binding) }
		} else throw IllegalStateException("Specify either a layoutRes or a layoutBuilder")
		
		// Ids come from the map size at registration, so they run 0, 1, 2 in call order. The third
		// registered model gets typeId 2, which means the ids depend on the order of registration
		// calls.
		val registration = TypeRegistration(viewTypeToType.size, constructor)
		viewTypeToType[registration.typeId] = registration
		// Registering the same model class again replaces its mapping with the new typeId.
		classToType[modelClass] = registration
	}
	
	/**
	 * Register a ViewHolder for a given Model with a known ViewHolder
	 *
	 * This ViewHolder expects a specific View Type so any type can be inflated from the
	 * configuration should either be a layoutRes (of the expected type) and by layout function should
	 * return the expected type
	 *
	 * This ViewHolder will hold a reference to a RxJava2 Disposable and clean it up when the ViewHolder
	 * gets recycled
	 *
	 * @param modelClass The KClass for the Model
	 * @param block Lambda block via a `ModelConfig` to allow configuring the View and Binding code
	 */
	fun <T : M, V : View> model2(modelClass: KClass<T>, block: ModelConfig2<T, V>.() -> Unit) {
		val config = ModelConfig2<T, V>().apply(block)
		
		val layoutRes = config.layoutRes
		val layout = config.layout
		@Suppress("UNCHECKED_CAST")
		val binding = config.binding as V.(M) -> Any
		
		val constructor: (LayoutInflater, ViewGroup) -> BindableViewHolder<M>
		
		@Suppress("LABEL_NAME_CLASH", "UNCHECKED_CAST")
		if (layoutRes > 0) {
			// This unchecked cast to V is erased, so an inflated layout whose root is not a V
			// fails only once code uses it as a V.
			constructor = { i, p -> SimpleViewHolder2((i.inflate(layoutRes, p, false) as V).apply(config.init), binding) }
		} else if (layout != null) {
			constructor = { _, p -> SimpleViewHolder2(layout(p.context), binding) }
		} else throw IllegalStateException("Specify either a layoutRes or a layoutBuilder")
		
		val registration = TypeRegistration(viewTypeToType.size, constructor)
		viewTypeToType[registration.typeId] = registration
		classToType[modelClass] = registration
	}
	
	/**
	 * Container configuration for a model
	 */
	class ModelConfig<M : Any> {
		internal var layout: ((Context) -> View)? = null
		
		internal var layoutRes = 0
		
		internal var init: (View) -> Unit = {}
		
		/**
		 * Connected to the ViewHolder constructor
		 *
		 * Configure the ViewHolder to inflate the View from the specified resource id, and optionally
		 * apply any correction the View itself that can/should not be done via binding later
		 *
		 * @param res The resource id for the View when it needs to be inflated
		 * @param init Optional initializator for the View that runs whenever the View is created
		 */
		fun inflate(res: Int, init: (View) -> Unit = {}) {
			// Clears the lambda so that a later inflate overrides an earlier layout call.
			this.layout = null
			this.layoutRes = res
			this.init = init
		}
		
		/**
		 * Connected to the ViewHolder constructor
		 *
		 * Configure the ViewHolder to inflate the View from the specified lambda
		 *
		 * @param l The lambda that will construct the view via the parent context
		 */
		fun layout(l: (Context) -> View) {
			// Resets layoutRes and init so that a later layout overrides an earlier inflate call,
			// along with its init.
			this.layout = l
			this.layoutRes = 0
			this.init = {}
		}
		
		/**
		 * Connected to the ViewHolder binding method
		 *
		 * Bind the selected data to the views and perform any extra work that needs to be done so that
		 * the View is presenting the selected data
		 *
		 * @param b A lambda to run with the View as a receiver and the selected data
		 */
		fun binding(b: View.(data: M) -> Unit) {
			this.binding = b
		}
		
		/**
		 * Connected to the ViewHolder binding method
		 *
		 * Bind the selected data to the views and perform any extra work that needs to be done so that
		 * the View is presenting the selected data
		 *
		 * This variant expects the lambda to return a RxJava 2 Disposable which gets cleaned up when the
		 * View Holder is reused/recycled
		 *
		 * @param b A lambda to run with the View as a receiver and the selected data
		 */
		fun bindingDisposable(b: View.(data: M) -> Disposable) {
			this.binding = b
		}
		
		/**
		 * Defaults to a no-op, so a model registered without binding still gets views but nothing
		 * is bound.
		 */
		internal var binding: (View.(data: M) -> Any) = {}
	}
	
	/**
	 * Container configuration for a model
	 */
	class ModelConfig2<M : Any, V> {
		internal var layout: ((Context) -> V)? = null
		
		internal var layoutRes = 0
		
		internal var init: (V) -> Unit = {}
		
		/**
		 * Defaults to a no-op, so a model registered without binding still gets views but nothing
		 * is bound.
		 */
		internal var binding: (V.(data: M) -> Any) = {}
		
		/**
		 * Connected to the ViewHolder constructor
		 *
		 * Configure the ViewHolder to inflate the View from the specified resource id, and optionally
		 * apply any correction the View itself that can/should not be done via binding later
		 *
		 * @param res The resource id for the View when it needs to be inflated
		 * @param init Optional initializator for the View that runs whenever the View is created
		 */
		fun inflate(res: Int, init: (V) -> Unit = {}) {
			this.layout = null
			this.layoutRes = res
			this.init = init
		}
		
		/**
		 * Connected to the ViewHolder constructor
		 *
		 * Configure the ViewHolder to inflate the View from the specified lambda
		 *
		 * @param l The lambda that will construct the view via the parent context
		 */
		fun layout(l: (Context) -> V) {
			this.layout = l
			this.layoutRes = 0
			this.init = {}
		}
		
		/**
		 * Connected to the ViewHolder binding method
		 *
		 * Bind the selected data to the views and perform any extra work that needs to be done so that
		 * the View is presenting the selected data
		 *
		 * @param b A lambda to run with the View as a receiver and the selected data
		 */
		fun binding(b: V.(data: M) -> Unit) {
			this.binding = b
		}
		
		/**
		 * Connected to the ViewHolder binding method
		 *
		 * Bind the selected data to the views and perform any extra work that needs to be done so that
		 * the View is presenting the selected data
		 *
		 * This variant expects the lambda to return a RxJava 2 Disposable which gets cleaned up when the
		 * View Holder is reused/recycled
		 *
		 * @param b A lambda to run with the View as a receiver and the selected data
		 */
		fun bindingDisposable(b: V.(data: M) -> Disposable) {
			this.binding = b
		}
	}
	
	/**
	 * This is an inner class so the constructor shares the registry's M.
	 */
	private inner class TypeRegistration(
			val typeId: Int,
			val constructor: (LayoutInflater, parent: ViewGroup) -> BindableViewHolder<M>
	)
	
	/**
	 * Generic holder that just bind the View and keeps a reference, if present, to a RxJava2 Disposable
	 * for use in the recycle method and on future bind calls
	 */
	inner class SimpleViewHolder(view: View, private val binder: (View.(data: M) -> Any)?) : BindableViewHolder<M>(view) {
		var disposable: Disposable? = null
		
		override fun bind(data: M) {
			// Disposes the subscription from the previous bind first, so work started for an
			// earlier item cannot keep updating this reused view.
			disposable?.dispose()
			binder?.let { b ->
				val o = b(itemView, data)
				// Only a Disposable result is kept. A plain binding returns Unit, which is ignored
				// here.
				if (o is Disposable) disposable = o
			}
		}
		
		override fun recycle() {
			disposable?.dispose()
			// Nulled after disposing so that a later bind or recycle does not dispose it again.
			disposable = null
		}
	}
	
	/**
	 * Generic holder that just bind the View and keeps a reference, if present, to a RxJava2 Disposable
	 * for use in the recycle method and on future bind calls
	 *
	 * This variant receives a specific types View
	 */
	inner class SimpleViewHolder2<V : View>(view: V, private val binder: (V.(data: M) -> Any)?) : BindableViewHolder<M>(view) {
		var disposable: Disposable? = null
		
		override fun bind(data: M) {
			disposable?.dispose()
			binder?.let { b ->
				@Suppress("UNCHECKED_CAST")
				val o = b(itemView as V, data)
				if (o is Disposable) disposable = o
			}
		}
		
		override fun recycle() {
			disposable?.dispose()
			// Nulled after disposing so that a later bind or recycle does not dispose it again.
			disposable = null
		}
	}
}
