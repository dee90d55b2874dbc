// Stand-in for the IDE platform.
package com.intellij.openapi.module

class Module
