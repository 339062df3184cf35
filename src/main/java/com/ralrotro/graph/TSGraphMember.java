package com.ralrotro.graph;

/**
 * What a graph holds, directly or through its nodes and edges. A member removed from its owner
 * keeps it as owner, so it can be inserted again, but is no longer owned.
 */
public abstract class TSGraphMember implements TSGraphObject, Cloneable {

    TSGraphObject owner;

    boolean owned;

    /**
     * The graph nested in this member, or null.
     */
    protected TSGraph childGraph;

    /**
     * The user's object attached to this member.
     */
    Object tag;

    /**
     * A mark that an operation sets for a while, such as a cut marking the nodes it deletes.
     */
    boolean marked;

    public TSGraphObject getOwner() {
        return owner;
    }

    /**
     * Sets the owner without inserting this member into it.
     */
    public void setOwner(TSGraphObject owner) {
        this.owner = owner;
    }

    /**
     * Returns true if this member is in its owner.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Returns the graph this member belongs to, through the owners above it.
     */
    public TSGraph getOwnerGraph() {
        if (owner instanceof TSGraph) {
            return (TSGraph) owner;
        }
        return (owner instanceof TSGraphMember) ? ((TSGraphMember) owner).getOwnerGraph() : null;
    }

    public TSGraphManager getOwnerGraphManager() {
        TSGraph graph = getOwnerGraph();
        return (graph == null) ? null : graph.getOwnerGraphManager();
    }

    /**
     * Returns the graph nested in this member, or null.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Returns true if a graph is nested in this member.
     */
    public boolean hasChildGraph() {
        return childGraph != null;
    }

    /**
     * Creates a graph in this member's graph manager and nests it in this member.
     *
     * @return the new child graph
     */
    public TSGraph addChildGraph() {
        childGraph = getOwnerGraphManager().addGraph();
        childGraph.parent = this;
        return childGraph;
    }

    /**
     * Returns the user's object attached to this member.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Attaches a user's object to this member.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns the text of this member, the text of its tag, or null if it has none.
     */
    public String getText() {
        return (tag == null) ? null : tag.toString();
    }

    /**
     * Returns true if this member is marked.
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Marks or unmarks this member.
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Called when this member is inserted into its owner.
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onInsert(TSGraphObject owner) {
        this.owner = owner;
        owned = true;
    }

    /**
     * Called when this member is removed from its owner, which it keeps.
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onRemove(TSGraphObject owner) {
        owned = false;
    }

    /**
     * Called when this member is removed from its owner for good.
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onDiscard(TSGraphObject owner) {
        owned = false;
        this.owner = null;
    }

    /**
     * Lets go of this member for good once no graph holds it any more.
     */
    public void dispose() {
        onDiscard(owner);
    }

    /**
     * Returns a copy of this member's fields, in no owner.
     *
     * @param forBackup true if the copy is kept to restore this member
     */
    public Object clone(boolean forBackup) {
        try {
            TSGraphMember copy = (TSGraphMember) super.clone();
            copy.owned = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes over the attributes of another member.
     *
     * @param source the member to copy
     * @param forBackup true if this member is kept to restore the source
     */
    public void copy(Object source, boolean forBackup) {
        if (source instanceof TSGraphMember) {
            tag = ((TSGraphMember) source).tag;
        }
    }
}
