package com.melvaza.cssdk.population;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSObjectAlreadyExistsException;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * TeamSite population brings a clean TeamSite server to a ready and usable state by creating stores, branches,
 * workareas, editions and sample content.  Population of TeamSite is configured via XML file.
 */
public class StorePopulation {
	private static final Log LOGGER = LogFactory.getLog(StorePopulation.class);
	/**
	 * Reluctant group: "${a}/${b}" gives two matches, "a" and "b", not one spanning both.
	 */
	public static final Pattern VAR_PATTERN = Pattern.compile("\\$\\{(.*?)\\}");

	/**
	 * Defaults to the JVM system properties, so ${name} in a copy source resolves against -D
	 * settings unless setVariableLookupTable replaces the table.
	 */
	private Properties variableLookupTable = System.getProperties();
	private CSClient csClient = null;
	
	/**
	 * Constructor of Store Population class.
	 * @param client a CSClient object for create store-related populations.
	 */
	public StorePopulation(CSClient client) {
		csClient = client; 
	}
	
	/**
	 * Set the variables used to resolve ${...} references in attribute values.
	 * @param variableLookupTable Properties object containing the variables.
	 */
	public void setVariableLookupTable(Properties variableLookupTable) {
		this.variableLookupTable = variableLookupTable;
	}

	/**
	 * The main entry to do store population according to population XML file.
	 * @param populationXmlPath path of population XML file
	 * @throws CSException
	 * @throws DocumentException
	 */
	public void populate(String populationXmlPath) throws CSException, DocumentException {
		File populationXmlFile = new File(populationXmlPath);
		// The validating reader checks the file against the grammar it declares before any
		// population starts.
		Document populationXmlDoc = new SAXReader(true).read(populationXmlFile);
		populate(populationXmlDoc);
	}
	
	/**
	 * The main entry to do store population according to population document object.
	 * @param populationXmlDocument org.dom4j.Document object describing the population.
	 * @throws CSException
	 */
	public void populate(Document populationXmlDocument) throws CSException {
		// get root element <teamsite_populate>
		Element root = populationXmlDocument.getRootElement();
		
		// get each <store>
		Iterator iterElement = root.elementIterator("store");
		// Stores are populated one after another. A failure in one stops the rest, and earlier
		// stores stay populated.
		while (iterElement.hasNext()) {
			Element ele = (Element) iterElement.next();
			// store is populated according to define.
			populateStore(ele);
		}
	}

	/**
	 * Populate store according to <store>
	 * @param eleStore a <store> element from the population XML file
	 * @throws CSException
	 */
	private void populateStore(Element eleStore) throws CSException {
		// A <store> without a name is populated as "/default".
		String storeName = eleStore.attributeValue("name", "default");
		String storeVpath = "/" + storeName;
		LOGGER.info("Populating store " + storeVpath);
		
		// BooleanUtils accepts true/yes/on/y/t in any case. Any other value, such as "1", counts
		// as false and skips creation.
		String create = eleStore.attributeValue("create", "true");
		if (BooleanUtils.toBoolean(create)) {
			createStore(storeName);
		}
		
		Iterator iterElement = eleStore.elementIterator("branch");
        while (iterElement.hasNext()) {
            Element ele = (Element)iterElement.next();
            populateBranch(ele, storeVpath);
        }//~while (iterElement.hasNext())
	}

	/**
	 * Populate branch according to <branch>
	 * @param eleBranch the branch element from the population XML file
	 * @param parentVpath parent branch VPath 
	 * @throws CSException
	 */
	private void populateBranch(Element eleBranch, String parentVpath) throws CSException {
		String branchName = eleBranch.attributeValue("name");
		String branchVpath = parentVpath + "/" + branchName;
		LOGGER.info("Populating branch " + branchVpath);

		// 1.Create branch
		String create = eleBranch.attributeValue("create", "true");
		// 1.1 skip the whole branch if the given edition already exists
		String editionExistsThenSkip = eleBranch.attributeValue("editionExistsThenSkip");
		// This check runs before creation and before any child, so an existing edition skips the
		// branch and all of its sub-branches, workareas, editions and roles. For example, branch
		// "/default/main" with value "v1" looks up "/default/main/EDITION/v1".
		if (StringUtils.isNotBlank(editionExistsThenSkip)) {
			String editionVpath = branchVpath + "/EDITION/" + editionExistsThenSkip;
			CSEdition edition = csClient.getEdition(new CSVPath(editionVpath), true);
			if (edition != null) {
				LOGGER.info("Edition " + editionVpath + " exists, skip populating branch.");
				return;
			}
		}
		
		if (BooleanUtils.toBoolean(create)) {
			createBranch(eleBranch, branchName, parentVpath);
		}
		
		// 2.Other child elements <branch>, <workarea>, <edition>, <roles>
		Iterator iterElement = eleBranch.elementIterator();
        while (iterElement.hasNext()) {
            Element ele = (Element)iterElement.next();
            String tagName = ele.getName();
            if ("branch".equals(tagName)) {
				populateBranch(ele, branchVpath);
            } else if ("workarea".equals(tagName)) {
				populateWorkarea(ele, branchVpath);
            } else if ("edition".equals(tagName)) {
				populateEdition(ele, branchVpath);
            } else if ("roles".equals(tagName)) {
				addBranchRoles(ele, branchVpath);
            } else {
            	// An unknown child aborts population with code 22. Everything done by earlier
            	// elements stays in place.
            	throw new CSException(22, "Unknow child <" + tagName + "> under branch element.");
            }
        }//~while (iterElement.hasNext())
        
	}

	/**
	 * Add role(s) to branch.
	 * @param eleRoles <roles> element in a <branch>
	 * @param branchVpath Vpath of branch
	 * @throws CSException
	 */
	private void addBranchRoles(Element eleRoles, String branchVpath) throws CSException {
		LOGGER.info("Adding roles to branch " + branchVpath);

		// check branch
		CSBranch br = csClient.getBranch(new CSVPath(branchVpath), true);
		if (br == null) {
			String errMsg = "Branch " + branchVpath + " does not exist when attempting to add roles to branch.";
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
		}
		
		// roles
		Iterator iterRoles = eleRoles.elementIterator("role");
        while (iterRoles.hasNext()) {
            Element eleRole = (Element)iterRoles.next();
            String roleName = eleRole.attributeValue("name");
            // check role
            CSRole role = csClient.getRole(roleName, true);
			if (role == null) {
				String errMsg = "Role \"" + roleName + "\" not found while attempting to add role to branch " + branchVpath;
				LOGGER.error(errMsg);
				throw new CSException(22, errMsg);
			}

			// users / groups who have this role 
            Iterator iterPrinciples = eleRole.elementIterator();
            while (iterPrinciples.hasNext()) {
                Element elePrinciple = (Element)iterPrinciples.next();
	            String tagName = elePrinciple.getName();
	            if ("user".equals(tagName)) {
	            	String userName = elePrinciple.attributeValue("name");
					// check user
			        CSUser user = csClient.getUser(userName, true);
					if (user == null) {
						String errMsg = "User " + userName + " does not exist while attempting to add role to branch " + branchVpath;
						LOGGER.error(errMsg);
						throw new CSException(1, errMsg);
					}
					// user has permission role
					br.addPermissionEntry(role, user, 1);
	            } else if ("group".equals(tagName)) {
	            	String groupName = elePrinciple.attributeValue("name");
	            	// check group
			        CSGroup group = csClient.getGroup(groupName, true);
					if (group == null) {
						String errMsg = "Group " + groupName + " does not exist while attempting to add role to branch " + branchVpath;
						LOGGER.error(errMsg);
						throw new CSException(1, errMsg);
					}
					// group has permission role
					br.addPermissionEntry(role, group, 1);
	            } else {
	            	throw new CSException(22, "Unknow child <" + tagName + "> under role element.");
	            }
            }//~while
        }//~while
	}//~addBranchRoles()

	/**
	 * Populate the workarea according to <workarea> settings.
	 * @param eleWorkarea workarea element within population XML file
	 * @param branchVpath VPath of parent branch
	 * @throws CSException
	 */
	private void populateWorkarea(Element eleWorkarea, String branchVpath) throws CSException {
		String workareaName = eleWorkarea.attributeValue("name");
		String workareaVpath = branchVpath + "/WORKAREA/" + workareaName;
		LOGGER.info("Populating workarea " + workareaVpath);

		// 1.Create workarea
		String create = eleWorkarea.attributeValue("create", "true");
		if (BooleanUtils.toBoolean(create)) {
			createWorkarea(eleWorkarea, workareaName, branchVpath);
		}

		// 2.Other elements <copy>, <file>, <dir>, <submit>
		Iterator iterElement = eleWorkarea.elementIterator();
        while (iterElement.hasNext()) {
            Element ele = (Element)iterElement.next();
            String tagName = ele.getName();
            if ("copy".equals(tagName)) {
				copy(ele, workareaVpath);
            } else if ("file".equals(tagName)) {
				populateFile(ele, workareaVpath);
            } else if ("dir".equals(tagName)) {
				populateDiretory(ele, workareaVpath);
            } else if ("submit".equals(tagName)) {
				submitWorkarea(ele, workareaVpath);
            } else {
            	throw new CSException(22, "Unknow child <" + tagName + "> under workarea element.");
            }
        }//~while
	}

	private void populateDiretory(Element eleDir, String parentVpath) throws CSException {
		String dirName = eleDir.attributeValue("name");
		String dirVpath = parentVpath + "/" + dirName;
		// Directories nest by recursion, so the path grows one name per level, for example
		// "/default/main/WORKAREA/wa1/a/b".
		LOGGER.info("Populating directory " + dirVpath);

		// 1.Create dir
		String create = eleDir.attributeValue("create", "true");
		if (BooleanUtils.toBoolean(create)) {
			createDirectory(eleDir, dirName, parentVpath);
		}

		// 2.Other elements <copy>, <file>, <dir>
		Iterator iterElement = eleDir.elementIterator();
        while (iterElement.hasNext()) {
            Element ele = (Element)iterElement.next();
            String tagName = ele.getName();
            if ("copy".equals(tagName)) {
				copy(ele, dirVpath);
            } else if ("file".equals(tagName)) {
				populateFile(ele, dirVpath);
            } else if ("dir".equals(tagName)) {
            	populateDiretory(ele, dirVpath);
            } else {
            	throw new CSException(22, "Unknow child <" + tagName + "> under dir element.");
            }
        }//~while
	}//~populateDiretory()

	/**
	 * Populate file according to <code><file></code> element.
	 * @param eleFile the file element in population XML file.
	 * @param parentVpath parent directory VPath in workarea.
	 * @throws CSException
	 */
	private void populateFile(Element eleFile, String parentVpath) throws CSException {
		String fileName = eleFile.attributeValue("name");
		String fileVpath = parentVpath + "/" + fileName;
		LOGGER.info("Populating file " + fileVpath);

		// 1.Create file
		String create = eleFile.attributeValue("create", "true");
		// create="false" leaves the file untouched, including its owner and group.
		if (BooleanUtils.toBoolean(create)) {
			createFile(eleFile, fileName, parentVpath);
		}
	}

	/**
	 * Populate edition
	 * @param eleEdition the edition element in population XML file
	 * @param branchVpath VPath of the branch the edition is published on
	 */
	private void populateEdition(Element eleEdition, String branchVpath) throws CSException {
		String editionName = eleEdition.attributeValue("name");
		String editionVpath = branchVpath + "/EDITION/" + editionName;
		LOGGER.info("Populating edition " + editionVpath);
		
		// 1.Create edition
		createEdition(eleEdition, editionName,branchVpath);
	}


	//-------------------------------------------
	// Utilities related to CSSDK
	//-------------------------------------------
	
	private void createStore(String name) throws CSException {
		LOGGER.info("Creating store " + name);
		csClient.getRoot().activateStore(name);
	}

	private void createBranch(Element eleBranch, String branchName, String parentVpath) throws CSException {
		String branchVpath = parentVpath + "/" + branchName;
		LOGGER.info("Creating branch " + branchVpath);
		
        CSBranch parentBranch = csClient.getBranch(new CSVPath(parentVpath), true);
        if (parentBranch == null) {
			String errMsg = "Parent branch " + parentVpath + " does not exist when creating branch " + branchVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
        }
        
        // get attributes
        String ownerName = eleBranch.attributeValue("owner");
        String groupName = eleBranch.attributeValue("group");
        String desc = eleBranch.attributeValue("description", "");
        // The based edition is looked up on the parent branch. It defaults to INITIAL, for example
        // "/default/EDITION/INITIAL" for a branch directly under store "default".
        String basedEditionName = eleBranch.attributeValue("basedEdition", "INITIAL");
        String lockingModelName = eleBranch.attributeValue("lockModel");
        
        CSUser owner = null;
        // A blank owner or group is passed on as null rather than rejected. A named one must
        // exist, or creation fails.
        if (StringUtils.isBlank(ownerName)) {
        	owner = null;
        } else {
	        owner = csClient.getUser(ownerName, true);
	        if (owner == null) {
				String errMsg = "Owner " + ownerName + " does not exist when creating branch " + branchVpath;
				LOGGER.error(errMsg);
				throw new CSException(1, errMsg);
	        }
        }
        
        CSGroup group = null;
        if (StringUtils.isBlank(groupName)) {
        	group = null;
        } else {
	        group = csClient.getGroup(groupName, true);
	        if (group == null) {
				String errMsg = "Group " + groupName + " does not exist when creating branch " + branchVpath;
				LOGGER.error(errMsg);
				throw new CSException(1, errMsg);
	        }
        }
        
        String basedEditionVpath = parentVpath + "/EDITION/" + basedEditionName;
        CSEdition basedEdition = csClient.getEdition(new CSVPath(basedEditionVpath), true);
        if (basedEdition == null) {
			String errMsg = "Edition " + basedEditionVpath + " does not exist when creating branch " + branchVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
        }
        
        // A missing lockModel attribute also lands here as -1, so it logs the warning and falls
        // back to 0 (submit_lock).
        int lockingModel = lockModelToInt(lockingModelName);
        if (lockingModel == -1) {
        	LOGGER.warn("Unknown locking model " + lockingModelName + ", defaults to submit_lock.");
			lockingModel = 0;
        }
        
        // Now, create branch
        try {
        	// An existing branch only logs a warning, so the population can be rerun. The owner,
        	// group, description and lock model of the existing branch are left as they were.
        	parentBranch.createSubBranch(branchName, owner, group, desc, basedEdition, lockingModel);
        } catch (CSObjectAlreadyExistsException existsEx) {
        	LOGGER.warn("Branch " + branchVpath + " already exists during population.");
        }
        
	}//~createBranch()
	
	
	/**
	 * Create workarea by population file configuration.
	 * @param eleWorkarea corresponding to <workarea> in population XML file.
	 * @param waName workarea name
	 * @param branchVpath branch VPath where workarea is created
	 * @throws CSException
	 */
	private void createWorkarea(Element eleWorkarea, String waName, String branchVpath) throws CSException {
		String waVpath = branchVpath + "/WORKAREA/" + waName;
		LOGGER.info("Creating workarea " + waVpath);

        CSBranch parentBranch = csClient.getBranch(new CSVPath(branchVpath), true);
        if (parentBranch == null) {
			String errMsg = "Parent branch " + branchVpath + " does not exist when creating workarea " + waVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
        }

        // get attributes
        String ownerName = eleWorkarea.attributeValue("owner");
        String groupName = eleWorkarea.attributeValue("group");
        String desc = eleWorkarea.attributeValue("description", "");
        // The based edition comes from the branch that holds the workarea, for example
        // "/default/main/EDITION/INITIAL".
        String basedEditionName = eleWorkarea.attributeValue("basedEdition", "INITIAL");
        
        CSUser owner = null;
        if (StringUtils.isBlank(ownerName)) {
        	owner = null;
        } else {
	        owner = csClient.getUser(ownerName, true);
	        if (owner == null) {
				String errMsg = "Owner " + ownerName + " does not exist when creating workarea " + waVpath;
				LOGGER.error(errMsg);
				throw new CSException(1, errMsg);
	        }
        }
        
        CSGroup group = null;
        if (StringUtils.isBlank(groupName)) {
        	group = null;
        } else {
	        group = csClient.getGroup(groupName, true);
	        if (group == null) {
				String errMsg = "Group " + groupName + " does not exist when creating workarea " + waVpath;
				LOGGER.error(errMsg);
				throw new CSException(1, errMsg);
	        }
        }
        
        String basedEditionVpath = branchVpath + "/EDITION/" + basedEditionName;
        CSEdition basedEdition = csClient.getEdition(new CSVPath(basedEditionVpath), true);
        if (basedEdition == null) {
			String errMsg = "Edition " + basedEditionVpath + " does not exist when creating workarea " + waVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
        }
        
        // Now, create workarea
        try {
        	// An existing workarea only logs a warning. Its owner, group and description are not
        	// updated.
        	parentBranch.createWorkarea(waName, owner, group, desc, basedEdition);
        } catch (CSObjectAlreadyExistsException existsEx) {
        	LOGGER.warn("Workarea " + waVpath + " already exists during population.");
        }
        
	}//~createWorkarea()
	

	private void createEdition(Element eleEdition, String edName, String branchVpath) throws CSException {
		String edVpath = branchVpath + "/EDITION/" + edName;
		LOGGER.info("Creating edition " + edVpath);

		String desc = eleEdition.attributeValue("description", "");
        CSBranch branch = csClient.getBranch(new CSVPath(branchVpath), true);
        if (branch == null) {
			String errMsg = "Branch " + branchVpath + " does not exist when creating edition " + edVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
        }
        
        try {
        	branch.publishEdition(edName, desc, true);
        } catch (CSObjectAlreadyExistsException existsEx) {
        	LOGGER.warn("Edition " + edVpath + " already exists during population.");
        }//~try
	}


	private void createDirectory(Element eleDir, String dirName, String parentVpath) throws CSException {
		String dirVpath = parentVpath + "/" + dirName;
		LOGGER.info("Creating directory " + dirVpath);
		
		// The VPath of dir must lie within a workarea.
		CSVPath dirCsVpath = new CSVPath(dirVpath);
		// Splits the path at its workarea. For example, "/default/main/WORKAREA/wa1/docs" gives
		// area "/default/main/WORKAREA/wa1" and relative path "docs". A path that is not inside an
		// existing workarea fails below.
		CSVPath areaCsVpath = dirCsVpath.getArea();
		CSAreaRelativePath areaCsRelativePath = dirCsVpath.getAreaRelativePath();
		CSWorkarea wa = csClient.getWorkarea(areaCsVpath, true);
		if (wa == null) {
			String errMsg = "Workarea does not exist when creating directory " + dirVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
		}
		
		// An existing directory is tolerated. The owner and group below are still applied, so a
		// rerun reapplies them to it.
		try {
			wa.createDirectory(areaCsRelativePath);
		} catch (CSObjectAlreadyExistsException existsEx) {
			LOGGER.warn("Directory " + dirVpath + " already exists during population.");
		}

		// get attributes
		String ownerName = eleDir.attributeValue("owner");
		String groupName = eleDir.attributeValue("group");
		// The file object is fetched only when there is an owner or group to set.
		if (StringUtils.isNotBlank(ownerName) || StringUtils.isNotBlank(groupName)) {
			CSFile dir = csClient.getFile(new CSVPath(dirVpath));
			setOwnerAndGroupToFile(dir, ownerName, groupName);
		}
	}//~createDirectory()

	private void createFile(Element eleFile, String fileName, String parentVpath) throws CSException {
		String fileVpath = parentVpath + "/" + fileName;
		LOGGER.info("Creating file " + fileVpath);
		
		// The VPath of file must lie within a workarea.
		CSVPath fileCsVpath = new CSVPath(fileVpath);
		// Same split as in createDirectory. For example, "/default/main/WORKAREA/wa1/docs/a.txt"
		// gives relative path "docs/a.txt" within "/default/main/WORKAREA/wa1".
		CSVPath areaCsVpath = fileCsVpath.getArea();
		CSAreaRelativePath areaCsRelativePath = fileCsVpath.getAreaRelativePath();
		CSWorkarea wa = csClient.getWorkarea(areaCsVpath, true);
		if (wa == null) {
			String errMsg = "Workarea does not exist when creating file " + fileVpath;
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
		}

		try {
			wa.createSimpleFile(areaCsRelativePath);
		} catch (CSObjectAlreadyExistsException existsEx) {
			LOGGER.warn("File " + fileVpath + " already exists during population.");
		}

		// get attributes
		String ownerName = eleFile.attributeValue("owner");
		String groupName = eleFile.attributeValue("group");
		if (StringUtils.isNotBlank(ownerName) || StringUtils.isNotBlank(groupName)) {
			CSFile file = csClient.getFile(new CSVPath(fileVpath));
			setOwnerAndGroupToFile(file, ownerName, groupName);
		}
	}//~createFile()


	/**
	 * Unlike branch and workarea creation, an unknown owner or group here is only logged, and
	 * population continues. The other of the two is still applied.
	 */
	private void setOwnerAndGroupToFile(CSFile file, String ownerName, String groupName) throws CSException {
		if (StringUtils.isNotBlank(ownerName)) {
			CSUser owner = csClient.getUser(ownerName, true);  // silent error handling
			if (owner != null) {
				file.setOwner(owner);
			} else {
				LOGGER.error("Owner " + ownerName + " does not exist when creating dir/file " + file.getVPath().toString() + ". Skipped.");
			}
		}
		if (StringUtils.isNotBlank(groupName)) {
			CSGroup group = csClient.getGroup(groupName, true);  // silent error handling
			if (group != null) {
				file.setGroup(group);
			} else {
				LOGGER.error("Group " + groupName + " does not exist when creating dir/file " + file.getVPath().toString() + ". Skipped.");
			}
		}
	}//~setOwnerAndGroupToFile()


	private void copy(Element eleCopy, String currentVpath) throws CSException {
		// The source is a local filesystem path after ${...} substitution.
		String source = resolveAttribute(eleCopy, "source", null);
		LOGGER.info("copying from " + source + " to " + currentVpath);
		
		File sourceFile = new File(source);
		if (sourceFile.exists()) {
			try {
				// A regular file is copied into currentVpath directly. Anything else that exists
				// is copied as a directory tree. I/O failures are rethrown as CSException.
				if (sourceFile.isFile()) {
					long nBytesCopied = IoUtils.copyLocalFileToStore(csClient, sourceFile, new CSVPath(currentVpath), true);
					LOGGER.info(nBytesCopied + " bytes copied.");
				} else {
					long nFilesCopied = IoUtils.copyLocalDirToStore(csClient, sourceFile, new CSVPath(currentVpath), true, false);
					LOGGER.info(nFilesCopied + " files copied.");
				}
			} catch (IOException ioEx) {
				LOGGER.error("IOException while copying from " + source + " to " + currentVpath, ioEx);
				throw new CSException(ioEx);
			}//~try
		} else {
			String errMsg = "Source file " + source + " does not exist when doing copy.";
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
		}//~if
	}

	private void submitWorkarea(Element eleSubmit, String waVpath) throws CSException {
		CSWorkarea wa = csClient.getWorkarea(new CSVPath(waVpath), true);
		// The workarea must exist at the time the <submit> is reached, even when its create
		// attribute is false.
		if (wa == null) {
			String errMsg = "Submitting workarea " + waVpath + ", but it doesn't exist.";
			LOGGER.error(errMsg);
			throw new CSException(1, errMsg);
		}
		String comment = eleSubmit.attributeValue("comment", "");
		wa.submitDirect(comment, null, null, 3);
	}

	//-------------------------------------------
	// General supplemental utilities
	//-------------------------------------------
	private String resolveAttribute(Element element, String attributeName, String defaultValue) {
		String value = element.attributeValue(attributeName);
		if (value == null) {
			return defaultValue;
		}
		
        // StringBuffer because Matcher.appendReplacement and appendTail take one.
        StringBuffer result = new StringBuffer();
        Matcher matcher = VAR_PATTERN.matcher(value);
        while (matcher.find()) {
            // quoteReplacement keeps any '$' or '\' in a property value literal. Without it they
            // would be read as group references or escapes.
            matcher.appendReplacement(result, Matcher.quoteReplacement(getReplacement(matcher)));
        }
        matcher.appendTail(result);

		return result.toString();
	}//~resolveAttribute()

	private String getReplacement(Matcher matcher) {
		String key = matcher.group(1);
		// "${}" and "${ }" are replaced by an empty string instead of being looked up. Unknown
		// keys also become empty through defaultString.
		if (StringUtils.isBlank(key)) {
			return "";
		}
		return StringUtils.defaultString(this.variableLookupTable.getProperty(key));
	}

	/**
	 * Translates locking model from int value to string.
	 * @param lockModel lock model defined in CSSubmittable
	 * @return lock model in string format, null if no match
	 */
	protected static String lockModelToString(int lockModel) {
		String lockModelString = null;
		
		switch (lockModel) {
		case 0:
			lockModelString = "submit_lock";
			break;
		case 1:
			lockModelString = "optional_write_lock";
			break;
		case 2:
			lockModelString = "mandatory_write_lock";
			break;
		case 4:
			lockModelString = "no_lock";
			break;
		default:
			lockModelString = null;
			break;
		}//~switch
		
		return lockModelString;
	}//~lockModelToString

	/**
	 * Translates locking model from string to int value.
	 * @param lockModel lock model in string format
	 * @return lock model defined in CSSubmittable or -1 if no match.
	 */
	protected static int lockModelToInt(String lockModel) {
		if ("submit_lock".equals(lockModel)) {
			return 0;
		} else if ("optional_write_lock".equals(lockModel)) {
			return 1;
		} else if ("mandatory_write_lock".equals(lockModel)) {
			return 2;
		} else if ("no_lock".equals(lockModel)) {
			return 4;
		}
		return -1;
	}//~lockModelToInt()

}//~class
