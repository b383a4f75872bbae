/*
 * Data holder for one course, with string id, name, code and type plus its list of Branch records.
 * The adapters read the id, the name and the branches, and CourseAdapter passes the branch list
 * straight into a nested BranchAdapter.
 */
package com.zenvivio.ipuadmissions.courses.models;

import java.util.List;

public class Course {
    private String id,name,code,type;
    private List<Branch> branches;
    public String getId() {
        return this.id;
    }
    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }
    public void setId(String id) {
        this.id = id;
    }
    public List<Branch> getBranches(){
        return branches;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setType(String type) {
        this.type = type;
    }
}
