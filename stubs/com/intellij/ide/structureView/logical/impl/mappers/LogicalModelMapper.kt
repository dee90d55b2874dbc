// Stand-in for the IDE platform.
package com.intellij.ide.structureView.logical.impl.mappers

interface LogicalModelMapper
