/*
 * Models a tree of locations, with nodes at levels 0 to 2, and links them to the entity's members
 * through member.locationId. getChildren decides once, from the node's level and the entity's
 * showCountries and showCities flags, whether a node shows child locations or members, and it
 * caches that choice. Member lookup collects this node's id and every descendant id, then filters
 * the entity's full member list by those ids. getAllAtLevel flattens the entity's root locations
 * down to a requested depth.
 */
package com.zalletra.services;

import androidx.annotation.Nullable;

import com.renleren.common.utils.CFListUtils;
import com.zalletra.entity.EntityMember;

import java.util.ArrayList;
import java.util.List;

import pt.beware.common.Localization;

public class Location implements Comparable<Location> {
    public int id;
    public String nameCode;
    /**
     * Stays -1 until set. computeChildren treats any value other than 2 as having sublocations,
     * and it treats 0 as the top level, since level + 1 == 1 holds only for 0.
     */
    public int level = -1;
    @Nullable public ArrayList<Location> locations;
    /**
     * Caches the result of computeChildren the first time getChildren is called and is not reset
     * here, so later changes to locations or to the entity's flags do not change it.
     */
    private transient ChildrenOfLocation children;
    /**
     * A value of -1 means not yet computed. A real count of 0 is cached as well, because only -1
     * triggers a recount.
     */
    private transient int entityCount = -1;

    public ChildrenOfLocation getChildren() {
        if (children == null) children = computeChildren();
        return children;
    }

    private ChildrenOfLocation computeChildren() {
        // Third level locations have all the entities as children because they don't have sublocations.
        if (level != 2) {
            Entity entity = EntityRepository.getEntity();
            boolean countries = entity.showCountries();
            boolean cities = entity.showCities();

            // This branch is for level 0. It shows the direct children when countries are on;
            // otherwise, if cities are on, it jumps to every descendant location. With both flags
            // off it falls through to members.
            if (level + 1 == 1) {
                if (countries) return ChildrenOfLocation.withLocations(locations);
                else if (cities) return ChildrenOfLocation.withLocations(getAllSubLocations());
            } else { // Cities
                // For level 1, or any other level except 2, it shows children only when cities are
                // on; otherwise it falls through to members.
                if (cities) return ChildrenOfLocation.withLocations(locations);
            }
        }
        // Reached for level 2 and for any case the flags ruled out. It lists the members of this
        // node and of all its descendants.
        return ChildrenOfLocation.withMembers(getMembers());
    }

    @Override
    public String toString() {
        return "EntityLocation:" + level + "," + getName() + "," + locations;
    }

    public String toSimpleString() {
        // Example: a node at level 1 with id 7 and children A and B gives "1/7:Name [A B ]", with
        // a space before the closing bracket.
        String s = level + "/" + id + ":" + getName2() + " [";
        if (locations != null) for (Location o : locations) {
            s += o.getName2() + " ";
        }
        s += "]";

        return s;
    }

    public int getEntityCount() {
        if (entityCount == -1) {
            entityCount = getMembers().size();
        }
        return entityCount;
    }

    /**
     * Returns the roots for level 0, their children for level 1, and their grandchildren for any
     * other value. Null sublocation lists are skipped, and a null root list gives a new empty
     * list.
     */
    public static List<Location> getAllAtLevel(int level) {
        List<Location> _locations = EntityRepository.getEntity().getLocations();
        if (_locations == null) return new ArrayList<>();
        // Level 0 returns the list from getLocations itself instead of building a new one.
        if (level == 0) return _locations;
        ArrayList<Location> l1 = new ArrayList<>(); // new level
        for (Location l0 : _locations) {
            if (l0.locations != null) l1.addAll(l0.locations);
        }
        if (level == 1) return l1;
        ArrayList<Location> l2 = new ArrayList<>(); // new level
        for (Location l0 : l1) {
            if (l0.locations != null) l2.addAll(l0.locations);
        }
        return l2;
    }

    public String getName() {
        return Localization.tf(nameCode);
    }

    public String getName2() {
        return Localization.tOtherLangs(nameCode);
    }

    /**
     * Gets all members that are in self or among children (ids).
     */
    public ArrayList<EntityMember> getMembers() {
        ArrayList<Integer> childrenIds = getChildrenIds();
        ArrayList<EntityMember> list = new ArrayList<>();
        for (EntityMember member : EntityRepository.getEntity().getEntityMembers()) {
            // ArrayList.contains scans linearly, so the cost grows with members times collected
            // ids.
            if (childrenIds.contains(member.locationId)) list.add(member);
        }
        return list;
    }

    /**
     * Recursively get all children Ids
     */
    private ArrayList<Integer> getChildrenIds() {
        // Seeds the list with this node's own id, so members placed directly on it are included.
        ArrayList<Integer> integers = CFListUtils.list(id);
        getChildrenIds(locations, integers);
        return integers;
    }

    /**
     * Works depth-first, adding each id before its subtree. Example: root 1 with children 2 (which
     * has child 4) and 3 yields [1, 2, 4, 3].
     */
    private void getChildrenIds(@Nullable ArrayList<Location> innerLocations, ArrayList<Integer> integers) {
        if (innerLocations != null) {
            for (Location location : innerLocations) {
                integers.add(location.id);
                if (location.locations != null) getChildrenIds(location.locations, integers);
            }
        }
    }

    @Override
    public int compareTo(Location o) {
        // Sorting follows the natural String order of the name from tOtherLangs, not of getName.
        return getName2().compareTo(o.getName2());
    }

    public int getId() {
        return id;
    }

    /**
     * Adds the direct children first, then appends each child's full subtree in turn. Example:
     * children A (which has A1) and B give [A, B, A1].
     */
    public ArrayList<Location> getAllSubLocations() {
        if (locations != null) {
            ArrayList<Location> locs = new ArrayList<>(locations);
            for (Location location : locations) {
                locs.addAll(location.getAllSubLocations());
            }
            return locs;
        }
        return new ArrayList<Location>();
    }

    /**
     * Each factory method fills exactly one of the two fields. withLocations(null) leaves both
     * null, so containsLocations and containsMembers both return false.
     */
    public static class ChildrenOfLocation {
        ArrayList<Location> locations;
        ArrayList<EntityMember> members;

        private ChildrenOfLocation(@Nullable ArrayList<Location> locations, @Nullable ArrayList<EntityMember> members) {
            this.locations = locations;
            this.members = members;
        }

        static ChildrenOfLocation withLocations(@Nullable ArrayList<Location> locations) {
            return new ChildrenOfLocation(locations, null);
        }

        static ChildrenOfLocation withMembers(ArrayList<EntityMember> members) {
            return new ChildrenOfLocation(null, members);
        }

        public boolean containsLocations() {
            return locations != null;
        }

        public boolean containsMembers() {
            return members != null;
        }

        public ArrayList<Location> getLocations() {
            return locations;
        }

        public ArrayList<EntityMember> getMembers() {
            return members;
        }
    }
}
