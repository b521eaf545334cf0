package com.aldelin.linkage.until;

import java.io.Serializable;

/**
 * Test row type of the people-number list (ShowPeopleNumberListActivity keeps a list of it but
 * shows ActivityPersonnelbean rows); no caller reads a member.
 */
public class testEntiy implements Serializable {

    private static final long serialVersionUID = 1L;
}
