/*
 * Empty class with no fields, constructors or methods of its own.
 */
package cn.aldetra.groupframe.test;

public class TestData {

}
