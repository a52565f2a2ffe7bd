package com.melvaza.cssdk.sci.search;

/**
 * Value holder for one attribute entry. Name, type and the flags are fixed after construction, but
 * the info type and template type have setters.
 */
@Deprecated
class LSCSAttributeInfoImpl implements LSCSAttributeInfo {

	private AttributeType mType;
	private String mName;
	private boolean mIsMultivalued = false;
	private String mMultivaluedDelimiter = "";
	private boolean mIsFaceted = false;
	private boolean mIsInternal = false;
    private AttributeInfoType mAttributeInfoType;
    private String mTemplateType;

	
	/**
	 * Constructor for LSCSAttributeInfoImpl
	 * @param Name
	 * @param Type
	 * @param IsMultivalued
	 * @param MultivaluedDelimiter
	 * @param IsFaceted
	 * @param isInternal
	 * @param attributeInfoType - File, Event or Template
	 * @param templateType - may be null
	 */
	public LSCSAttributeInfoImpl(String Name, AttributeType Type, boolean IsMultivalued, 
			String MultivaluedDelimiter, boolean IsFaceted, boolean isInternal,
			AttributeInfoType attributeInfoType, String templateType) {
		mName = Name;
		mType = Type;
		mIsMultivalued = IsMultivalued;
		// The delimiter is stored as given even for single-valued attributes. The getter below
		// decides what is exposed.
		mMultivaluedDelimiter = MultivaluedDelimiter;
		mIsFaceted = IsFaceted;
		mIsInternal = isInternal;
		mAttributeInfoType = attributeInfoType;
		// templateType may be null when the response carried none.
		mTemplateType = templateType;
	}
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#getType()
	 */
	@Override
	public AttributeType getType() {
		return mType;
	}

	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#getName()
	 */
	@Override
	public String getName() {
		return mName;
	}

	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#isMultivalued()
	 */
	@Override
	public boolean isMultivalued() {
		return mIsMultivalued;
	}

	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#getMultivaluedDelimiter()
	 */
	@Override
	public String getMultivaluedDelimiter() {
		// A single-valued attribute always reports "" here, whatever delimiter it was built with.
		return mIsMultivalued ? mMultivaluedDelimiter : "";
	}

	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#isFaceted()
	 */
	@Override
	public boolean isFaceted() {
		return mIsFaceted;
	}
	
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#isInternal()
	 */
	@Override
	public boolean isInternal() {
		return mIsInternal;
	}

	/**
	 * Gets the attribute info type.
	 * @return
	 */
	public AttributeInfoType getAttributeInfoType() {
		return mAttributeInfoType;
	}

	/**
	 * Sets the attribute info type.
	 * @param attributeType
	 */
	public void setAttributeType(AttributeInfoType attributeType) {
		// This changes the FA/EA/TA info type, not the AttributeType returned by getType.
		this.mAttributeInfoType = attributeType;
	}
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSAttributeInfo#getTemplateType()
	 */
	@Override
	public String getTemplateType() {
		return mTemplateType;
	}

	/**
	 * Sets the template type.
	 * @param templateType
	 */
	public void setTemplateType(String templateType) {
		this.mTemplateType = templateType;
	}

}
