// Stand-in for the IDE platform.
package com.intellij.ide.structureView.logical.model

interface ExtendedLogicalObject
