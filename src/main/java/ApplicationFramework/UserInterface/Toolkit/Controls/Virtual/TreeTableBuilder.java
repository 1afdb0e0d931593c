/*
 * Collects the settings of one VirtualTreeTable through chaining setters, then build passes the
 * builder itself to the VirtualTreeTable constructor. Every setter and build call ensureUnbuilt
 * first, so after the first build call any further call throws IllegalStateException. Handler
 * setters reject null, so a handler that is never set keeps its field default.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Builds one tree table; each builder is single-use. */
public final class TreeTableBuilder {
	final SemanticId semantics;final String name;final ItemStore model;
	/**
	 * Meaningful only once hierarchyColumnSet is true; a default of 0 cannot be told apart from an
	 * explicit column 0.
	 */
	long hierarchyColumn;
	/**
	 * The only record that setHierarchyColumn ran, and build rejects a builder without it.
	 */
	private boolean hierarchyColumnSet;
	CacheLimits pageCache=new CacheLimits(65536,128);
	boolean pageCacheSet;
	int visibleRows=12;
	ItemConsumer selectionHandler;
	ChangeDispatcher activateHandler;
	TreeRowListener rowVisitor;
	/**
	 * Unlike the other handlers, the row style has a non-null default.
	 */
	ItemDispatcher rowStyle=VirtualTreeTable.emptyChildSource;
	ItemSink expandHandler;
	boolean scrollable;
	RowCheckListener valueFormat;
	RowVisitor valueEditor;
	IconCatalogue iconCatalogue;
	ControlSkinInstance<TreeViewFacade> skin;
	Alignment initialState=Alignment.DEFAULT;
	boolean expandOnStart;
	TextSource textFormat=EmptyState.EMPTY;
	/**
	 * Set at the start of build, before validation, so even a build that throws uses up the
	 * builder.
	 */
	private boolean built;

	TreeTableBuilder(SemanticId semantics,String name,ItemStore model){
		this.semantics=semantics;this.name=name;this.model=model;
	}

	private void ensureUnbuilt(){if(built)throw new IllegalStateException("tree table builder is single-use");}

	/**
	 * Required before build, and any long value is accepted here.
	 */
	public TreeTableBuilder setHierarchyColumn(long column){
		ensureUnbuilt();hierarchyColumnSet=true;hierarchyColumn=column;return this;
	}
	public TreeTableBuilder setPageCache(CacheLimits cache){
		ensureUnbuilt();pageCache=cache;pageCacheSet=true;return this;
	}
	/**
	 * The range is checked only by build, so an out-of-range value is accepted here and fails
	 * later.
	 */
	public TreeTableBuilder setVisibleRows(int rows){ensureUnbuilt();visibleRows=rows;return this;}
	public TreeTableBuilder setSelectionHandler(ItemConsumer handler){
		ensureUnbuilt();selectionHandler=java.util.Objects.requireNonNull(handler,"handler");
		return this;
	}
	public TreeTableBuilder setActivateHandler(ChangeDispatcher handler){
		ensureUnbuilt();activateHandler=java.util.Objects.requireNonNull(handler,"handler");
		return this;
	}
	public TreeTableBuilder setRowVisitor(TreeRowListener handler){
		ensureUnbuilt();rowVisitor=java.util.Objects.requireNonNull(handler,"handler");
		return this;
	}
	public TreeTableBuilder setRowStyle(ItemDispatcher handler){
		ensureUnbuilt();rowStyle=java.util.Objects.requireNonNull(handler,"handler");
		return this;
	}
	public TreeTableBuilder setExpandHandler(ItemSink handler){
		ensureUnbuilt();expandHandler=java.util.Objects.requireNonNull(handler,"handler");
		return this;
	}
	/**
	 * One-way flag: nothing on the builder clears it once set.
	 */
	public TreeTableBuilder setExpandOnStart(){ensureUnbuilt();expandOnStart=true;return this;}
	/**
	 * One-way flag like expandOnStart.
	 */
	public TreeTableBuilder setScrollable(){ensureUnbuilt();scrollable=true;return this;}
	public TreeTableBuilder setValueFormat(RowCheckListener format){
		ensureUnbuilt();valueFormat=java.util.Objects.requireNonNull(format,"value");
		return this;
	}
	public TreeTableBuilder setValueEditor(RowVisitor editor){
		ensureUnbuilt();valueEditor=java.util.Objects.requireNonNull(editor,"value");
		return this;
	}
	public TreeTableBuilder setIconCatalogue(IconCatalogue catalogue){
		ensureUnbuilt();iconCatalogue=java.util.Objects.requireNonNull(catalogue,"value");
		return this;
	}
	public TreeTableBuilder setSkin(ControlSkinInstance<TreeViewFacade> skinInstance){
		ensureUnbuilt();skin=java.util.Objects.requireNonNull(skinInstance,"skin");
		return this;
	}
	public TreeTableBuilder setInitialState(Alignment state){
		ensureUnbuilt();initialState=java.util.Objects.requireNonNull(state,"initialState");
		return this;
	}
	public TreeTableBuilder setTextFormat(TextSource format){
		ensureUnbuilt();textFormat=java.util.Objects.requireNonNull(format,"value");
		return this;
	}

	/**
	 * Marks the builder as built before validating, so a failed build cannot be retried with
	 * corrected settings.
	 */
	public VirtualTreeTable build(){
		ensureUnbuilt();built=true;
		// Example: visibleRows 0 or 257 fails, 1 and 256 pass, and a missing hierarchy column
		// fails whatever the row count.
		if(!hierarchyColumnSet||visibleRows<1||visibleRows>256){
			throw new IllegalArgumentException("select a hierarchy column and 1..256 visible rows");
		}
		return new VirtualTreeTable(this);
	}
}
