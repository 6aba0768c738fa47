<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- IFTMINE03: Una linea por segmento: su nombre y sus valores -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="ISO-8859-1"/>
<xsl:param name="nullCharacter"/><xsl:param name="separadorColum"/><xsl:param name="saltoLinea"/><xsl:param name="fechaActual"/>
<xsl:template match="/">
<xsl:for-each select="//*[contains(name(..),'.HEADER') or contains(name(..),'.GROUP')][not(contains(name(),'.GROUP'))]">
<xsl:value-of select="name()"/>
<xsl:for-each select=".//*[not(*)]">
<xsl:call-template name="c"><xsl:with-param name="v" select="."/></xsl:call-template>
</xsl:for-each>
<xsl:value-of select="$saltoLinea"/>
</xsl:for-each>
</xsl:template>
<xsl:template name="c"><xsl:param name="v"/><xsl:value-of select="concat($separadorColum, normalize-space($v))"/>
<xsl:if test="normalize-space($v)=''"><xsl:value-of select="$nullCharacter"/></xsl:if></xsl:template>
</xsl:stylesheet>
