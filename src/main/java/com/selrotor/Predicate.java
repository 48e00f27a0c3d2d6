/*
 * One test over any object: accepts returns whether the object passes.
 */
package com.selrotor;

interface Predicate {
    boolean accepts(Object obj);
}
