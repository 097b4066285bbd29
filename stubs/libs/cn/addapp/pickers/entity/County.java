// Stand-in for County (cn.addapp.pickers.entity): a district.
package cn.addapp.pickers.entity;

public class County extends Area {
}
